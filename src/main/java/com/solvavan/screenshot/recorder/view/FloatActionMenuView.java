/*
 * Fans its child views out along a half circle of fixed radius from one edge of its own bounds,
 * inside a window added through WindowManager. onMeasure sizes the view to the arc's extent, and
 * onLayout places each child at an anchor on the edge chosen by direction plus an offset from
 * computeAngle and fillOffset; both skip children whose tag is in hiddenTags. show and
 * computePosition place the window so that anchor edge sits at a given screen point, which needs a
 * measure pass first. animateExpand toggles status by animating children between the anchor and
 * their arc slots, and a MenuListener receives clicks and the final visibility.
 */
package com.solvavan.screenshot.recorder.view;

import app.util.Preconditions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import util.AppUtils;

public class FloatActionMenuView extends ViewGroup {

    /**
     * May stay null; the click and long-click wrappers and the animation end all check it before
     * calling.
     */
    public MenuListener menuListener;
    public boolean evenSpread = false;// 子控件平均摆放，还有根据边距摆放。后一种，不一定平均。
    public int direction = 0;// 展开方向：0 向右，1 向左，2 向下，3 向上
    public int contentWidth;// 内容宽度
    public int contentHeight;// 内容高度
    /**
     * True from a successful addView in show until hide; show does nothing while it is set, and
     * updateLayout does nothing while it is clear.
     */
    public boolean attached;
    public final int radius = AppUtils.dpToPxInt(80.0F);// 扇形半径

    /**
     * Starts at 0, so the first animateExpand collapses; show with refreshVis false and collapse
     * set it to 1 without animating.
     */
    public int status = 0;// 0 展开 ，1 收起
    public final HashSet<String> hiddenTags;// 被代码隐藏的子控件 tag
    /**
     * Filled by onLayout: for each child that is a ViewGroup, its second child is stored under the
     * child's tag, hidden children included.
     */
    public Map<String, View> badgeViews = new HashMap<>();
    public int animDuration = 200;// 动画时长

    // 点击事件
    public final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (menuListener != null) {
                menuListener.onItemClick(v);
            }
        }
    };

    /**
     * Passes the listener's result on as the consumed flag; with no listener the long press is
     * left unconsumed.
     */
    public final OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (menuListener != null) {
                return menuListener.onItemLongClick(v);
            }
            return false;
        }
    };

    public FloatActionMenuView(Context context) {
        this(context, null);
    }

    public FloatActionMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatActionMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
        hiddenTags = new HashSet<>(2);
    }

    /**
     * 展示到窗口，关联触发点
     *
     * @param refreshVis 为 false 时隐藏并置为收起状态
     */
    public void show(WindowManager manager, WindowManager.LayoutParams params, int direction, int leftX,
                     int topY, boolean refreshVis) {
        // Returns early when already attached, so a second show never adds the view again.
        if (attached || params == null) {
            return;
        }
        // Detaches the view from any ViewGroup parent before the WindowManager takes it as a
        // window root.
        final ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        this.direction = direction;
        // Spec 0 is an UNSPECIFIED measure spec, so onMeasure sizes the view to the arc alone;
        // computePosition reads that size.
        measure(0, 0);
        int[] xy = new int[2];
        computePosition(direction, leftX, topY, xy);
        params.x = xy[0];
        params.y = xy[1];
        // With a null manager, params still get the position, but nothing is added and attached
        // stays false.
        if (manager != null) {
            setVisibility(refreshVis ? VISIBLE : GONE);
            // A hidden show marks the menu collapsed, so the next animateExpand expands it.
            if (!refreshVis) {
                status = 1;
            }
            manager.addView(this, params);
            attached = true;
        }
    }

    /**
     * Writes the arc offset for angle into array[0] as x and array[1] as y and returns the same
     * array. For directions 0 and 1 the sine goes to x, so angle 0 gives (0, r), PI/2 gives (r, 0)
     * and PI gives (0, -r); directions 2 and 3 swap the axes. Any other direction leaves the array
     * unchanged, and callers adjust the signs.
     */
    public final double[] fillOffset(double array[], int direction, double angle) {
        if (array == null || array.length < 2) {
            throw new RuntimeException("the array is invalid");
        }
        switch (direction) {
            case 0:
            case 1:
                array[0] = radius * Math.sin(angle);
                array[1] = radius * Math.cos(angle);
                break;
            case 2:
            case 3:
                array[1] = radius * Math.sin(angle);
                array[0] = radius * Math.cos(angle);
                break;
            default:
                break;
        }
        return array;
    }

    /**
     * @param out       大小为2。[0]=leftX,[1]=topY。
     */
    public final void computePosition(int direction, int leftX, int topY, int[] out) {
        this.direction = direction;
        // Only the anchor is clamped to 0; the resulting corner can still be negative.
        leftX = leftX < 0 ? 0 : leftX;
        topY = topY < 0 ? 0 : topY;
        switch (direction) {
            case 0:
                out[0] = leftX;
                out[1] = topY - getMeasuredHeight() / 2;
                break;
            case 1:
                out[0] = leftX - getMeasuredWidth();
                out[1] = topY - getMeasuredHeight() / 2;
                break;
            case 2:
                out[0] = leftX - getMeasuredWidth() / 2;
                out[1] = topY;
                break;
            case 3:
                out[0] = leftX - getMeasuredWidth() / 2;
                out[1] = topY - getMeasuredHeight();
                break;
        }
    }

    /**
     * 计算子 view 的分布角度
     *
     * @param index             index   从0开
     */
    public final double computeAngle(int index, int visibleCount, double iniAngle) {
        double angle;
        if (evenSpread) {
            angle = index * ((Math.PI) / (visibleCount - 1));
        } else {
            angle = (Math.PI / visibleCount) / 2 - iniAngle + index * Math.PI / visibleCount;
        }
        return angle;
    }

    /**
     * attached is cleared even when manager is null, so a later show adds the view again.
     */
    public void hide(WindowManager manager) {
        if (attached) {
            if (manager != null) {
                setVisibility(GONE);
                manager.removeView(this);
            }
            attached = false;
        }
    }

    /**
     * Caches the first nonzero measured height; while it is zero the lookup is retried, and later
     * size changes are not picked up.
     */
    public int getContentHeight() {
        if (contentHeight == 0) {
            contentHeight = getMeasuredHeight();
        }
        return contentHeight;
    }

    public int getContentWidth() {
        if (contentWidth == 0) {
            contentWidth = getMeasuredWidth();
        }
        return contentWidth;
    }

    public View findChildByTag(String tag) {
        return findViewWithTag(tag);
    }

    /**
     * 添加要隐藏的tag
     */
    public void addHiddenTag(String tag) {
        if (tag == null) {
            return;
        }
        hiddenTags.add(tag);
        invalidate();
    }

    /**
     * Hides the whole view at once, without animation and only when expanded; the next
     * animateExpand then expands.
     */
    public void collapse() {
        if (status == 0) {
            setVisibility(GONE);
            status = 1;
        }
    }

    public boolean isExpanded() {
        return status == 0;
    }

    /**
     * Re-measures and moves an already added window with the same placement as show. It does not
     * check attached, and a failing updateViewLayout is only printed.
     */
    public void relocate(WindowManager manager, WindowManager.LayoutParams params, int direction, int leftX,
                         int topY) {
        this.direction = direction;
        Log.d("FloatActionMenuView", "FloatActionMenuView => relocate: ");
        measure(0, 0);
        int[] loc = new int[2];
        computePosition(direction, leftX, topY, loc);
        params.x = loc[0];
        params.y = loc[1];
        try {
            manager.updateViewLayout(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeHiddenTag(String tag) {
        if (tag == null) {
            return;
        }
        hiddenTags.remove(tag);
        invalidate();
    }

    public void setVisible() {
        setVisibility(VISIBLE);
    }

    /**
     * 展开或收起
     * @param direction 方向，和起点关联
     */
    public void animateExpand(int direction) {
        this.direction = direction;
        setVisibility(VISIBLE);
        final int count = getChildCount();
        int valids = count - hiddenTags.size();
        // i counts visible children only: each hidden child raises hidden and repeats i, so
        // getChildAt(i + hidden) reaches the next shown child and i matches the index onLayout
        // uses.
        for (int i = 0, hidden = 0; i < valids; i++) {
            // Only the last visible child's animation end hides the whole view and notifies the
            // listener.
            final boolean isLast = i == valids - 1;
            final View child = getChildAt(i + hidden);
            if (hiddenTags.contains(child.getTag())) {
                hidden++;
                i--;
                continue;
            }
            child.setOnClickListener(clickListener);
            child.setOnLongClickListener(longClickListener);
            child.setVisibility(VISIBLE);

            // status has not flipped yet, so this holds for every child; children are clickable
            // only while expanding.
            final boolean expanding = status == 1;// 当前为收起状态，本次展开

            child.setFocusable(expanding);
            child.setClickable(expanding);

            final double iniAngle = Math.toRadians(Math.atan((double) (child.getMeasuredWidth()) / radius));
            double angle = computeAngle(i, valids, iniAngle);
            final double offset[] = new double[2];
            fillOffset(offset, this.direction, angle);// 最终位置的偏移量，相对边的中心点
            // The flips below make this offset the exact negative of the one onLayout adds for the
            // same direction, so it points from the child's arc slot back to the edge anchor. For
            // direction 0, onLayout adds (r sin a, -r cos a) and this gives (-r sin a, r cos a).
            if (this.direction == 0 || this.direction == 3) {
                offset[0] = -offset[0];
            }
            if (this.direction == 2) {
                offset[1] = -offset[1];
                offset[0] = -offset[0];
            }

            TranslateAnimation translateAnimation;
            ScaleAnimation scaleAnimation;

            // Expanding slides each child from the anchor to its slot while growing from 0.8 to
            // full size; collapsing runs the reverse.
            if (expanding) {
                translateAnimation = new TranslateAnimation((int) offset[0], 0, (int) offset[1], 0);
                scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, .5f,
                        Animation.RELATIVE_TO_SELF, .5f);
            } else {
                translateAnimation = new TranslateAnimation(0, (int) offset[0], 0, (int) offset[1]);
                scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, .5f,
                        Animation.RELATIVE_TO_SELF, .5f);
            }
            // The set shares one interpolator and animDuration across a full turn, the slide and
            // the scale.
            final AnimationSet animationSet = new AnimationSet(true);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animationSet.setDuration(animDuration);
            animationSet.addAnimation(rotateAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // status already holds the new state here, so 1 means this run collapsed.
                    if (status == 1) {// 是否需要收起
                        child.setVisibility(GONE);
                        if (isLast) {
                            setVisibility(GONE);
                        }
                    }
                    if (isLast && menuListener != null) {
                        menuListener.onVisibilityChanged(status == 1 ? GONE : VISIBLE);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            child.startAnimation(animationSet);
        }
        // The end callbacks above read this new value.
        status = status != 1 ? 1 : 0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d("FloatActionMenuView",
                "FloatActionMenuView => onLayout: " + changed + ", " + l + ", " + t + ", " + r + ", " + b);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        final int count = getChildCount();
        int valids = count - hiddenTags.size();

        double[] offset = new double[2];

        for (int i = 0, hidden = 0; i < valids; i++) {
            // Reset per child so that an unknown direction, which fillOffset leaves alone, adds no
            // offset and the child lands at the top-left corner.
            offset[0] = 0d;
            offset[1] = 0d;
            final View child = getChildAt(i + hidden);
            // Each child's tag must be a non-null String, hidden children included, or this fails.
            String tag = (String) child.getTag();
            Preconditions.checkArgument(tag != null, "tag of child at " + (i + hidden) + " is null");
            if (child instanceof ViewGroup) {
                // Badges are recorded before the hidden check, so hidden children keep theirs.
                View view = ((ViewGroup) child).getChildAt(1);
                badgeViews.put(tag, view);
            }
            if (hiddenTags.contains(tag)) {
                hidden++;
                i--;
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Computed exactly as in onMeasure, so layout matches the measured size.
            double sub = (double) childWidth / (double) radius;
            final double iniAngle = Math.toRadians(Math.atan(sub));
            double angle = computeAngle(i, valids, iniAngle);
            fillOffset(offset, direction, angle);// 偏移量
            int leftX, topY;
            switch (direction) {
                case 1: {
                    leftX = l + width - childWidth;
                    topY = t + (height - childHeight) / 2;
                    offset[1] = -offset[1];
                    offset[0] = -offset[0];
                }
                break;
                case 0: {
                    leftX = l;
                    topY = t + (height - childHeight) / 2;
                    offset[1] = -offset[1];
                }
                break;
                case 3: {
                    leftX = l + (width - childWidth) / 2;
                    topY = t + height - childHeight;
                    offset[1] = -offset[1];
                }
                break;
                case 2: {
                    leftX = l + (width - childWidth) / 2;
                    topY = t;
                }
                break;
                default:
                    leftX = topY = 0;
            }

            // The double offset is truncated when added to the int coordinate.
            leftX += offset[0];// 最后的leftX
            topY += offset[1];      // 最后的topY
            child.layout(leftX, topY, leftX + childWidth, topY + childHeight);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("FloatActionMenuView", "FloatActionMenuView => onMeasure: ");
        int width = 0, height = 0;
        final int count = getChildCount();
        int viewNum = count - hiddenTags.size();
        double offset[] = new double[2];

        for (int i = 0, hidden = 0; i < viewNum; i++) {
            final View child = getChildAt(i + hidden);
            if (hiddenTags.contains(child.getTag())) {
                hidden++;
                i--;
                continue;
            }
            child.setOnClickListener(clickListener);
            child.setOnLongClickListener(longClickListener);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            double sub = (double) childWidth / (double) radius;
            final double iniAngle = Math.toRadians(Math.atan(sub));
            double angle = computeAngle(i, viewNum, iniAngle);
            fillOffset(offset, direction, angle);
            if (direction == 0 || direction == 1) {
                double maxX = childWidth + Math.abs(offset[0]);
                if (width < maxX) {
                    width = (int) maxX;
                }
                double maxY = childHeight + Math.abs(offset[1]) * 2;
                if (height < maxY) {
                    height = (int) maxY;
                }
            } else {
                double maxX = childWidth + Math.abs(offset[0]) * 2;
                if (width < maxX) {
                    width = (int) maxX;
                }
                double maxY = childHeight + Math.abs(offset[1]);
                if (height < maxY) {
                    height = (int) maxY;
                }
            }
        }
        setMeasuredDimension(width, height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int count = getChildCount();
        Rect rect = new Rect();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                return true;
            }
        }
        return false;
    }

    public void updateLayout(WindowManager manager, WindowManager.LayoutParams params) {
        if (attached) {
            manager.updateViewLayout(this, params);
        }
    }

    /**
     * Does nothing for tags that onLayout has not recorded yet.
     */
    public void setBadgeVisible(String tag, boolean visible) {
        final View badgeView = badgeViews.get(tag);
        if (badgeView == null) {
            return;
        }
        badgeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Sets the raw state without animation: 0 expanded, 1 collapsed, which decides what the next
     * animateExpand does.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * onVisibilityChanged is called once per animateExpand that has a visible child, after the
     * last child's animation, with GONE or VISIBLE.
     */
    public interface MenuListener {

        /**
         * 点击事件
         */
        void onItemClick(View view);

        /**
         * 长按事件
         */
        boolean onItemLongClick(View view);

        /**
         * item 可见性改变
         */
        void onVisibilityChanged(int visibility);
    }


}
