/*
 * Wraps text with Unicode marks and embeddings so it displays in the right order inside a
 * left-to-right or right-to-left context. A formatter holds the context direction, a flag set and
 * a default heuristic. BidiFormatterBuilder hands out one of two shared instances when these
 * defaults are kept. unicodeWrap uses the heuristic to decide the text's direction, encloses
 * mismatched text in LRE or RLE and PDF, and adds LRM or RLM via markBefore and markAfter. Those
 * also ask BidiAnalyzer for the direction at the text's start and end, which it finds by walking
 * characters forward or backward while tracking embedding depth, optionally skipping HTML tags and
 * entities.
 */
package text.bidi;

import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

/**
 * BiDi 双向文本布局，该类需提供一下功能
 *1.通过解析文本得到起始方向，结束方向 LTR RTL
 * 2.帮助用户在字符串前后添加unicode mark
 */
public final class BidiFormatter {

    /**
     * 方向取值
     * -1 LTR
     * 1 RTL
     * 0 无法确定
     */
    private static final int DIR_LTR = -1;
    private static final int DIR_RTL = 1;
    private static final int DIR_UNKNOWN = 0;
    // Unicode mark LRM 就是一个不显示的字符，而它存在的目的就是方便计算机理解的
    // RLM
    public static final String LRM_STRING = Character.toString('\u200e');
    public static final String RLM_STRING = Character.toString('\u200f');
    // flag
    private static final int FLAG_STEREO_RESET = 2;
    // 文本方向检查算法
    public static final TextDirectionHeuristicCompat DEFAULT_TEXT_DIRECTION_HEURISTIC = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;

    /**
     * Both shared instances use stereo reset and the first-strong-LTR heuristic, and differ only
     * in context direction. build returns them instead of allocating, and every field of
     * BidiFormatter is final.
     */
    public static final BidiFormatter DEFAULT_LTR_INSTANCE =
            new BidiFormatter(false /* LTR context */, FLAG_STEREO_RESET,
            DEFAULT_TEXT_DIRECTION_HEURISTIC);
    public static final BidiFormatter DEFAULT_RTL_INSTANCE =
            new BidiFormatter(true /* RTL context */, FLAG_STEREO_RESET,
            DEFAULT_TEXT_DIRECTION_HEURISTIC);

    /**
     * Direction of the surrounding text into which wrapped strings are inserted. It decides
     * whether a string needs embedding and which mark is emitted.
     */
    public final boolean isRtlContext;
    /**
     * Bit set; only the FLAG_STEREO_RESET bit (value 2) is tested, by getStereoReset.
     */
    public final int flags;
    // 文本方向检查算法
    public final TextDirectionHeuristicCompat defaultTextDirectionHeuristic;

    /**
     * BidiFormatterBuilder 包含以下参数，并可以生成一些基本的BidiFormatter 此时，BidiFormatter的功能仅仅是创建这些Unicode Mark 以及确定Mark 的排列顺序，
     * RLE/LTR 默认方向，检查算法
     */
    public static final class BidiFormatterBuilder {
        public boolean isRtlContext;
        public int flags;
        public TextDirectionHeuristicCompat textDirectionHeuristic;

        /**
         * The context direction starts from the default Locale, so a default locale written right
         * to left gives an RTL context.
         */
        public BidiFormatterBuilder() {
            initialize(isRtlLocale(Locale.getDefault()));
        }

        /**
         * 方向上下文
         */
        public final void initialize(boolean rtlContext) {
            // Resets all three fields together, so calling it later discards any flags or
            // heuristic set on the builder before.
            this.isRtlContext = rtlContext;
            this.textDirectionHeuristic = DEFAULT_TEXT_DIRECTION_HEURISTIC;
            this.flags = FLAG_STEREO_RESET;
        }

        public BidiFormatter build() {
            // The heuristic is compared by reference. A cached instance is returned only when
            // flags is exactly 2 and the heuristic is the default object. For example, flags 0 or
            // 3 produces a new formatter.
            if (flags == FLAG_STEREO_RESET && textDirectionHeuristic == DEFAULT_TEXT_DIRECTION_HEURISTIC) {
                return getCachedInstance(isRtlContext);
            }
            // 执行常规文本处理机制
            return new BidiFormatter(isRtlContext, flags, textDirectionHeuristic);
        }

        public static BidiFormatter getCachedInstance(boolean isRtlContext) {
            if (isRtlContext) {
                return DEFAULT_RTL_INSTANCE;
            }
            return DEFAULT_LTR_INSTANCE;
        }
    }

    public BidiFormatter(boolean isRtlContext, int flags, TextDirectionHeuristicCompat heuristic) {
        this.isRtlContext = isRtlContext;
        this.flags = flags;
        this.defaultTextDirectionHeuristic = heuristic;
    }

    /**
     * A cursor over one text. index and lastChar change with every step. getEntryDirection and
     * getExitDirection each reset index before scanning, so a single analyzer can run either scan
     * again. isHtml makes tags and entities count as whitespace instead of their own characters.
     */
    public static class BidiAnalyzer {
        public int index;
        public final int length;
        public final CharSequence text;
        public final boolean isHtml;

        public char lastChar;

        public BidiAnalyzer(CharSequence text, boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
            length = text.length();
        }

        /**
         * Directionality for chars 0 to 0x6FF is filled in once, when the class loads. Chars at or
         * above 0x700 are looked up with Character.getDirectionality on every call.
         */
        public static final byte[] DIR_TYPE_CACHE = new byte[0x700];
        // 初始化执行字符的 directionality
        static {
            for (int i = 0; i < DIR_TYPE_CACHE.length; i++) {
                // 返回给定字符的方向类型 character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING ...
                DIR_TYPE_CACHE[i] = Character.getDirectionality(i);
            }
        }


        /**
         * 获取当前字符 directionality
         */
        public static byte getCachedDirectionality(char c) {
            // char is unsigned, so c is never negative and the array index is always in range when
            // c is below the length.
            return c < DIR_TYPE_CACHE.length ? DIR_TYPE_CACHE[c] : Character.getDirectionality(c);
        }

        /**
         * 获取当前游标之前的字符directionality
         */
        public byte previousDirectionality() {
            // Precondition: index > 0, otherwise charAt(index - 1) throws. Both callers loop only
            // while index > 0.
            byte dir;
            lastChar = text.charAt(index - 1);
            // 判断当前字符是否为 low surrogate
            if (Character.isLowSurrogate(lastChar)) {
                // For a surrogate pair ending just before index, codePointBefore returns the full
                // code point and charCount 2 steps back over both halves. For example, a pair at
                // positions 3 and 4 with index 5 moves index to 3. A lone low surrogate steps back
                // one. This path skips the HTML checks, which only involve ASCII characters.
                int currentIndex = Character.codePointBefore(text, index);
                // 返回 char 指定的 unicode 字符的字符大小 1~2
                index -= Character.charCount(currentIndex);
                // 获取当前字符方向
                return Character.getDirectionality(currentIndex);
            }
            index--;
            dir = getCachedDirectionality(lastChar);
            // 如果是 html 字符
            if (isHtml) {
                // In HTML mode a '>' hides the whole tag, and a ';' may close an entity such as
                // &amp;.
                if (lastChar == '>') return skipTagBackward();
                // Unlike '>', the entity case keeps going to return dir, which skipEntityBackward
                // has replaced. index stays wherever that method leaves it.
                if (lastChar == ';') dir = skipEntityBackward();
            }
            return dir;
        }

        /**
         * Looks back from a ';' for the '&' that opens the entity. Trace "a&amp;": reading ';'
         * leaves index 5; the scan reads p, m, a, then '&' at 1, returns whitespace with index 1,
         * and the next step reads 'a'. If another ';' or the start of the text comes first, index
         * returns to just before the original ';' and that ';' counts as a neutral.
         */
        public final byte skipEntityBackward() {
            int startIndex = index;
            // 向前跳到 entity 的第一个字符
            while (index > 0) {
                lastChar = text.charAt(--index);
                if (lastChar == '&') return Character.DIRECTIONALITY_WHITESPACE;
                if (lastChar == ';') break;
            }
            index = startIndex;
            lastChar = ';';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Looks back from a '>' for the matching '<', returning whitespace with index on the '<'
         * when it is found. Quoted attribute values are skipped whole, so a '<' or '>' inside
         * quotes does not end the tag. Reaching an earlier '>' or the text start restores index,
         * and the '>' counts as a neutral.
         */
        public final byte skipTagBackward() {
            int startIndex = index;
            while (true) {
                if (index <= 0) {
                    break;
                }
                lastChar = text.charAt(--index);
                // tag 开始标签
                if (lastChar == '<') return Character.DIRECTIONALITY_WHITESPACE;
                // 结束标签
                if (lastChar == '>') break;
                // 比较引号，直到对应的引号
                if (lastChar == '"' || lastChar  == '\'') {
                    char quote = lastChar;
                    while (true) {
                        if (index <= 0) {
                            break;
                        }
                        lastChar = text.charAt(--index);
                        if (lastChar == quote) {
                            break;
                        }
                    }
                }

            }
            // 未读取到开头，则归位
            index = startIndex;
            lastChar =  '>';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        public byte nextDirectionality() {
            // Precondition: index < length. Both callers loop only while index < length.
            lastChar = text.charAt(index);
            // 判断是否 high surrogate
            if (Character.isHighSurrogate(lastChar)) {
                // A high surrogate followed by a low one advances index by 2 and uses the pair's
                // code point. A lone high surrogate advances by 1.
                int codePoint = Character.codePointAt(text, index);
                index += Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }

            index++;
            byte dir = getCachedDirectionality(lastChar);
            if (isHtml) {
                if (lastChar == '<') return skipTagForward();
                if (lastChar == '&') return skipEntityForward();
            }
            return dir;
        }

        /**
         * Consumes everything up to and including the next ';', or to the end of the text, and
         * always reports whitespace. Unlike the backward version, it never restores index. For
         * example, in "&amp;b" index ends at 5, just before 'b'.
         */
        public final byte skipEntityForward() {
            while (index < length) {
                if ((lastChar = text.charAt(index++)) == ';') break;
            }
            return Character.DIRECTIONALITY_WHITESPACE;
        }

        /**
         * 未获取到完整的tag 头，则归位
         */
        public final byte skipTagForward() {
            // If no '>' outside quotes is found before the end, index returns to just after the
            // '<' and the '<' counts as a neutral, so text following an unclosed '<' is still
            // analyzed.
            int startIndex = index;
            while (true) {
                if (index >= length) {
                    break;
                }
                lastChar = text.charAt(index++);
                if (lastChar == '>') return Character.DIRECTIONALITY_WHITESPACE;
                if (lastChar == '"' || lastChar == '\'') {
                    char quote = lastChar;
                    while (true) {
                        if (index >= length) {
                            break;
                        }
                        lastChar = text.charAt(index++);
                        if (lastChar == quote) {
                            break;
                        }
                    }
                }
            }
            index = startIndex;
            lastChar = '<';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        // 入口方向
        public int getEntryDirection() {
            // Scans forward. A strong character at embedding level 0 decides at once. At level 0,
            // weak and neutral characters such as digits or spaces do not stop the scan. Inside an
            // embedding, any character other than a control or boundary neutral stops it and
            // records its level in firstNonEmptyEmbeddingLevel.
            index = 0;
            int firstNonEmptyEmbeddingLevel = 0;
            // 当前嵌入层的方向
            int embeddingLevelDir = DIR_UNKNOWN;
            int embeddingLevel = 0;
            while (index < length && firstNonEmptyEmbeddingLevel == 0) {
                byte dirType = nextDirectionality();
                switch (dirType) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel  == 0) {
                            return DIR_LTR;
                        }
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel  == 0) {
                            return DIR_RTL;
                        }
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        embeddingLevel++;
                        embeddingLevelDir = DIR_LTR;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        embeddingLevel++;
                        embeddingLevelDir = DIR_RTL;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel--;
                        embeddingLevelDir = DIR_UNKNOWN;
                        break;
                    default:
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                }

            }


            // The text held no strong character at level 0 and nothing inside an embedding. For
            // example, "123" or an empty string gives unknown.
            if (firstNonEmptyEmbeddingLevel == 0) {
                return DIR_UNKNOWN;
            }
            // embeddingLevelDir records the last LRE, RLE, LRO or RLO seen. If no PDF followed it,
            // that opener began the level the content sits in. For example, RLE then "x" gives
            // level 1 and returns RTL.
            if (embeddingLevelDir != DIR_UNKNOWN) {
                return embeddingLevelDir;
            }
            // 向前查找开启第一个非空嵌入层的控制字符
            while (index  > 0) {
                // Reached when a PDF came last. The walk goes back from the content: each PDF
                // raises the level and each opener lowers it, until the opener at the content's
                // level is met. Trace LRE RLE PDF "x": content level 1; going back, PDF makes 2,
                // RLE lowers it to 1, and LRE at level 1 returns LTR.
                switch (previousDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return DIR_LTR;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return DIR_RTL;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel++;
                        break;
                }
            }
            return DIR_UNKNOWN;
        }

        /**
         * 获取出口方向
         */
        public int getExitDirection() {
            // Scans backward from the end. A strong character at level 0 decides at once.
            // Otherwise lastNonEmptyEmbeddingLevel keeps the level of the last content character,
            // and the opener at that level decides. Trace LRE "abc" PDF: PDF raises the level to
            // 1, 'c' records 1, and LRE at level 1 returns LTR. Trailing neutrals at level 0, such
            // as in "abc ", are skipped.
            index = length;
            int embeddingLevel = 0;
            int lastNonEmptyEmbeddingLevel =  0;
            while (index > 0) {
                byte dirType = previousDirectionality();
                switch (dirType) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) return DIR_LTR;
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) return DIR_RTL;
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel =  embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (lastNonEmptyEmbeddingLevel == embeddingLevel) return DIR_LTR;
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (lastNonEmptyEmbeddingLevel == embeddingLevel) return DIR_RTL;
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel++;
                        break;
                    default:
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                }

            }
            return DIR_UNKNOWN;
        }
    }

    /**
     * Allocates a builder on each call. With its untouched defaults, build returns the shared
     * instance for the default locale's direction.
     */
    public static BidiFormatter getDefaultInstance() {
        return new BidiFormatterBuilder().build();
    }

    /**
     * 如果指定lcoale的方向时 rtl 则返回true
     */
    public static boolean isRtlLocale(Locale locale) {
        return (TextUtilsCompat.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL);
    }

    public boolean getStereoReset() {
        // With FLAG_STEREO_RESET = 2, flags of 2 or 3 give true and flags of 0 or 1 give false.
        return (flags & FLAG_STEREO_RESET) != 0;

    }

    /**
     * 默认 use default direction heuristic to tell the text is rtl
     */
    public CharSequence unicodeWrap(CharSequence str) {
        return unicodeWrap(str, defaultTextDirectionHeuristic, true);
    }

    public CharSequence unicodeWrap(CharSequence str, TextDirectionHeuristicCompat heuristic, boolean defaultDirection) {
        if (str == null) return  null;
        // isRtl 传入的heuristic 是否为rtl
        boolean isRTL = heuristic.isRtl(str, 0, str.length());

        // After the heuristic has decided isRTL over the whole string, the marks are computed with
        // the fixed RTL or LTR heuristic, so markBefore and markAfter see that same decision.
        // Example in an LTR context with a Hebrew word: isRTL is true, so the result is LRM, RLE,
        // the word, PDF, LRM.
        SpannableStringBuilder result = new SpannableStringBuilder();
        // A leading mark needs both stereo reset and defaultDirection. The trailing mark at the
        // end depends on defaultDirection alone.
        if (getStereoReset() && defaultDirection) {
            result.append(markBefore(str, isRTL ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }

        // 文本方向与上下文方向一致时直接追加
        if (isRTL == isRtlContext) {
            // No embedding characters are needed when the text already runs in the context's
            // direction.
            result.append(str);
        } else {

            // 方向不一致时，用 RLE/LRE 与 PDF 包裹文本
            result.append(isRTL ? '\u202b' : '\u202a');
            result.append(str);
            result.append('\u202c');
        }

        if (defaultDirection) {
            result.append(markAfter(str, isRTL ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }
        return result;
    }

    /**
     * Keeps a String return type by going through the CharSequence version and converting the
     * SpannableStringBuilder with toString, which drops any spans.
     */
    public String unicodeWrap(String str) {
        return unicodeWrap(str, defaultTextDirectionHeuristic, true);
    }

    public String unicodeWrap(String str, TextDirectionHeuristicCompat heuristic, boolean defaultDirection) {
        if (str == null) return null;
        return unicodeWrap((CharSequence) str, heuristic, defaultDirection).toString();
    }

    /**
     * Always analyzes without HTML mode, so tags and entities are read as ordinary characters.
     */
    public static int getEntryDirection(CharSequence str) {
        return new BidiAnalyzer(str, false).getEntryDirection();
    }

    public static int getExitDirection(CharSequence str) {
        return new BidiAnalyzer(str, false).getExitDirection();
    }

    /**
     * In an LTR context, emits LRM when the text is RTL overall or starts RTL. In an RTL context,
     * emits RLM when the text is LTR overall or starts LTR. Otherwise it returns an empty string;
     * for example, "abc" in an LTR context gets nothing.
     */
    public final String markBefore(CharSequence str, TextDirectionHeuristicCompat heuristic) {
        boolean isRTL = heuristic.isRtl(str, 0, str.length());
        if (!isRtlContext && (isRTL || getEntryDirection(str) == DIR_RTL)) {
            return LRM_STRING;
        }
        if (isRtlContext && (!isRTL || getEntryDirection(str) == DIR_LTR)) {
            return RLM_STRING;
        }
        return "";
    }


    /**
     * Same rule as markBefore, applied to the direction at the end of the text. It keeps the
     * text's trailing direction from affecting what is appended after it.
     */
    public final String markAfter(CharSequence str, TextDirectionHeuristicCompat heuristic) {
        boolean isRTL = heuristic.isRtl(str, 0, str.length());
        if (!isRtlContext && (isRTL || getExitDirection(str) == DIR_RTL)) {
            return LRM_STRING;
        }
        if (isRtlContext && (!isRTL || getExitDirection(str) == DIR_LTR)) {
            return RLM_STRING;
        }
        return "";
    }
}
