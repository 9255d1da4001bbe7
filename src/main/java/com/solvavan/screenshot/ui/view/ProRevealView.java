/*
 * Sets up a text switcher that animates between two single-line, centred TextViews built by
 * makeView. init reads an optional text size attribute in pixels and installs the in and out
 * animations. It then registers this view as its own factory and keeps a random generator and a
 * main-thread handler in fields. TEXT_RES_IDS and COLORS are six-entry constant tables open to
 * callers.
 */
package com.solvavan.screenshot.ui.view;

import app.res.AnimRes;
import app.res.StringResources;
import app.res.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ProRevealView extends TextSwitcher implements ViewSwitcher.ViewFactory{

    public static final int[] TEXT_RES_IDS = {StringResources.upgrade_pro_no_ad,
            StringResources.upgrade_pro_transform_voice,
            StringResources.upgrade_pro_custom_float_window,
            StringResources.upgrade_pro_mark, StringResources.live,
            StringResources.upgrade_pro_privilege};
    public static final int[] COLORS = {0xfffb924b, 0xff06b453, 0xffba68c8, 0xfff96474, 0xff00ccaa, 0xff11bafd};

    public Random random;
    public float textSize = 20;
    public List<String> items = new ArrayList<>();
    public int index = 0;
    public Handler handler;

    public ProRevealView(Context context) {
        this(context, null);
    }

    public ProRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // getDimension returns pixels, which is why makeView applies the size with
            // COMPLEX_UNIT_PX.
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.ProRevealView);
            textSize = array.getDimension(StyleableRes.ProRevealView_textSize, textSize);
            array.recycle();
        }
        setInAnimation(context, AnimRes.timer_in_anim);
        setOutAnimation(context, AnimRes.timer_out_anim);
        // setFactory creates the switcher's child views right away, so textSize must be read
        // before this call or the children keep the default of 20 px.
        setFactory(this);
        random = new Random();
        // Bound to the main looper, so anything posted to it runs on the UI thread whatever thread
        // posts it.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        // Long text is cut with an ellipsis at the end rather than wrapping.
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }
}
