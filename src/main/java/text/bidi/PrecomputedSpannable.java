/*
 * Holds the text-layout parameters for precomputed text: paint, direction heuristic, break
 * strategy and hyphenation frequency. Params can be built directly, copied from a platform
 * PrecomputedText.Params, or made through ParamsBuilder with high-quality breaking, normal
 * hyphenation and first-strong-LTR defaults. On API 29 and up, Params also keeps a platform
 * Params. isSameMetrics compares what affects measuring text, equals also requires the same
 * direction heuristic, and hashCode mixes nearly the same fields.
 */
package text.bidi;

import android.os.Build;
import android.text.Layout;
import android.text.PrecomputedText;
import android.text.Spannable;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

/**
 * 预计算文本及其布局参数
 */
public abstract class PrecomputedSpannable implements Spannable {

    public static final class Params {

        public final TextPaint textPaint;

        public final TextDirectionHeuristic textDirection;

        public final int breakStrategy;

        public final int hyphenationFrequency;

        /**
         * Null below API 29, so anything using it has to check the SDK level or null first.
         */
        public final PrecomputedText.Params nativeParams;

        public Params(TextPaint textPaint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
            this.textPaint = textPaint;
            this.textDirection =textDirection;
            this.breakStrategy = breakStrategy;
            this.hyphenationFrequency = hyphenationFrequency;
            // The platform builder is only used from API 29; on older levels just the four plain
            // fields are kept.
            if (Build.VERSION.SDK_INT >= 29) {
                nativeParams = new PrecomputedText.Params.Builder(textPaint).setBreakStrategy(breakStrategy)
                        .setHyphenationFrequency(hyphenationFrequency)
                        .setTextDirection(textDirection)
                        .build();
            } else {
                nativeParams = null;
            }
        }

        /**
         * All four values are read from the platform object. Below API 29 the reference itself is
         * not kept and nativeParams is null.
         */
        public Params(PrecomputedText.Params nativeParams) {
            this.textPaint = nativeParams.getTextPaint();
            this.textDirection = nativeParams.getTextDirection();
            this.breakStrategy = nativeParams.getBreakStrategy();
            this.hyphenationFrequency = nativeParams.getHyphenationFrequency();
            this.nativeParams = (Build.VERSION.SDK_INT >= 29) ? nativeParams : null;

        }

        public static class ParamsBuilder {
            public final TextPaint textPaint;

            public TextDirectionHeuristic textDirection;

            public int breakStrategy;

            public int hyphenationFrequency;

            /**
             * 文本布局配置
             */
            public ParamsBuilder(TextPaint textPaint) {
                // These defaults are used whenever the matching setter is not called before
                // build2.
                this.textPaint = textPaint;
                breakStrategy = Layout.BREAK_STRATEGY_HIGH_QUALITY;
                hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NORMAL;
                textDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR;
            }

            /**
             * The setters return this so calls can be chained before build2.
             */
            public ParamsBuilder setBreakStrategy2(int breakStrategy) {
                this.breakStrategy = breakStrategy;
                return this;
            }

            public ParamsBuilder setHyphenationFrequency2(int hyphenationFrequency) {
                this.hyphenationFrequency = hyphenationFrequency;
                return this;
            }

            /**
             * LTR RTL FRIST_STRONG 文本方向
             */
            public ParamsBuilder setTextDirection2(TextDirectionHeuristic textDir) {
                this.textDirection = textDir;
                return this;
            }

            public Params build2() {
                // On API 29 and up, this also builds the platform params inside the Params
                // constructor.
                return new Params(textPaint, textDirection, breakStrategy, hyphenationFrequency);
            }
        }

        public int getBreakStrategy()  {
            return breakStrategy;
        }

        public int getHyphenationFrequency() {
            return hyphenationFrequency;
        }

        public TextDirectionHeuristic getTextDirection() { return textDirection; }

        public TextPaint getTextPaint() { return textPaint; }

        /**
         * Returns false at the first difference in anything that changes how text is measured.
         * Locales are compared as a list on API 24 and up and as a single locale before that.
         * Floats are compared with !=, so only exact values match. The text direction is not
         * compared here; equals adds it.
         */
        public boolean isSameMetrics(Params params) {

           if (breakStrategy != params.getBreakStrategy()) return false;

           if (hyphenationFrequency != params.getHyphenationFrequency()) return false;

           if (textPaint.getFlags() != params.getTextPaint().getFlags()) return false;

           if (Build.VERSION.SDK_INT >= 24) {
               if (!textPaint.getTextLocales().equals(params.getTextPaint().getTextLocales())) return false;
           } else {
               if (!textPaint.getTextLocale().equals(params.getTextPaint().getTextLocale())) return false;
           }
           // Two null typefaces count as the same; null against non-null does not.
           if (textPaint.getTypeface() == null) {
               if (params.getTextPaint().getTypeface() != null) return false;
           } else if(!textPaint.getTypeface().equals(params.getTextPaint().getTypeface())) {
               return false;
           }

           if (textPaint.getTextSize() != params.getTextPaint().getTextSize()) return false;

           if (textPaint.getTextScaleX() != params.getTextPaint().getTextScaleX()) return false;

           if (textPaint.getTextSkewX() != params.getTextPaint().getTextSkewX()) return false;

           if (textPaint.getLetterSpacing() != params.getTextPaint().getLetterSpacing()) return false;

           if (textPaint.isElegantTextHeight() != params.getTextPaint().isElegantTextHeight()) return false;

           // TextUtils.equals treats two null feature strings as equal.
           if (!TextUtils.equals(textPaint.getFontFeatureSettings(), params.getTextPaint().getFontFeatureSettings())) return false;
            return true;
        }


        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("textSize=" + textPaint.getTextSize());
            builder.append(", textScaleX=" + textPaint.getTextScaleX());
            builder.append(", textSkewX=" + textPaint.getTextSkewX());
            builder.append(", letterSpacing=" + textPaint.getLetterSpacing());
            builder.append(", elegantTextHeight=" + textPaint.isElegantTextHeight());
            if (Build.VERSION.SDK_INT >= 24) {
                builder.append(", textLocale=" + textPaint.getTextLocales());
            } else {
                builder.append(", textLocale=" + textPaint.getTextLocale());
            }

            builder.append(", typeface=" + textPaint.getTypeface());

            // Font variation settings are printed only on API 26 and up.
            if (Build.VERSION.SDK_INT >= 26) {
                builder.append(", variationSettings=" + textPaint.getFontVariationSettings());
            }

            builder.append(", textDir=" + textDirection);
            builder.append(", breakStrategy=" + breakStrategy);
            builder.append(", hyphenationFrequency=" + hyphenationFrequency);
            builder.append("}");
            return builder.toString();
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof Params)) {
                return false;
            }

            Params param = (Params) other;
            if (!isSameMetrics(param)) {
                return false;
            }
            // The heuristic is compared by reference, so two Params are equal only when they hold
            // the same heuristic object, such as TextDirectionHeuristics.FIRSTSTRONG_LTR.
            return textDirection == param.getTextDirection();
        }

        @Override
        public int hashCode() {
            // Mixes the fields equals compares except font feature settings. The locale list or
            // single locale is chosen by API level, as in isSameMetrics.
            if (Build.VERSION.SDK_INT >= 24) {
                return ObjectsCompat.hash(textPaint.getTextSize(), textPaint.getTextScaleX(), textPaint.getTextSkewX(),
                        textPaint.getLetterSpacing(), textPaint.getFlags(),
                        textPaint.getTextLocales(), textPaint.getTypeface(),
                        textPaint.isElegantTextHeight(), textDirection, breakStrategy,
                        hyphenationFrequency);
            } else {
                return ObjectsCompat.hash(textPaint.getTextSize(), textPaint.getTextScaleX(), textPaint.getTextSkewX(),
                        textPaint.getLetterSpacing(), textPaint.getFlags(),
                        textPaint.getTextLocale(), textPaint.getTypeface(),
                        textPaint.isElegantTextHeight(), textDirection, breakStrategy,
                        hyphenationFrequency);
            }
        }
    }
}
