/*
 * Builds one settings row from an inflated layout: an icon with a hidden badge, a title, an
 * optional summary and decoration, and a trailing area. That area shows a value text with an
 * arrow, a switch, or just an arrow. The constructor reads XML attributes, configures each child
 * once, and posts badge placement until after layout; the setters then change single children
 * directly. The layout comes from getContentLayoutId, which runs inside the constructor.
 */
package com.solvavan.screenshot.ui.view;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StyleableRes;
import app.res.ViewIds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;

import util.AppUtils;

public class SettingsItemView extends FrameLayout {

    public TextView titleView, summaryView, valueView;
    public ImageView iconView, decorationView;
    public SwitchCompat switchView;
    public View arrowView;
    public BadgeDrawable badge;
    public int valueType = 0;

    public SettingsItemView(Context context) {
        this(context, null);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("UnsafeOptInUsageError")
    public SettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getContentLayoutId is called during construction, so an override runs before any
        // subclass fields are set and must return a layout holding the same child ids.
        inflate(context,  getContentLayoutId(), this);
        setBackgroundResource(DrawableIds.ripple_list_item_bg);

        TypedArray array = context.obtainStyledAttributes(attrs,
                StyleableRes.SettingsItemView);
        Drawable icon = array.getDrawable(StyleableRes.SettingsItemView_icon);
        String title = array.getString(StyleableRes.SettingsItemView_title);
        Drawable decoration = array.getDrawable(StyleableRes.SettingsItemView_decoration);
        String summary = array.getString(StyleableRes.SettingsItemView_summary);
        CharSequence value = array.getText(StyleableRes.SettingsItemView_value);
        boolean checked = array.getBoolean(StyleableRes.SettingsItemView_checked, false);
        boolean selectable = array.getBoolean(StyleableRes.SettingsItemView_selectable, true);
        array.getBoolean(StyleableRes.SettingsItemView_dividerVisible, true);
        valueType = array.getInt(StyleableRes.SettingsItemView_value_type, 0);

        iconView = findViewById(ViewIds.settings_item_icon);
        // The tint is read before array.recycle below, since a recycled TypedArray can no longer
        // be read.
        if (array.hasValue(StyleableRes.SettingsItemView_iconTint)) {
            iconView.setImageTintList(ColorStateList.valueOf(array.getColor(
                    StyleableRes.SettingsItemView_iconTint, Color.BLACK)));
        }
        array.recycle();

        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        badge = BadgeDrawable.create(iconView.getContext());
        badge.setBackgroundColor(Color.RED);
        badge.setBadgeGravity(Gravity.START|Gravity.TOP);
        badge.setVisible(false);
        // Posting delays placement until after layout, when the measured height that layoutBadge
        // uses is known; at construction it is still zero.
        post(this::layoutBadge);

        titleView = findViewById(ViewIds.settings_item_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        decorationView = findViewById(ViewIds.settings_item_decoration);
        if (decoration != null) {
            decorationView.setImageDrawable(decoration);
        } else {
            decorationView.setVisibility(GONE);
        }

        summaryView = findViewById(ViewIds.settings_item_summary);
        if (!TextUtils.isEmpty(summary)) {
            summaryView.setText(summary);
        } else {
            summaryView.setVisibility(GONE);
        }

        valueView = findViewById(ViewIds.settings_item_value_text);
        switchView = findViewById(ViewIds.settings_item_value_check);
        arrowView = findViewById(ViewIds.settings_item_arrow);
        // Bit 1: text value with arrow, bit 2: switch
        if ((valueType & 1) != 0) {
            // The value text appears only when one is given; otherwise it keeps the inflated
            // layout's visibility.
            if (!TextUtils.isEmpty(value)) {
                valueView.setVisibility(VISIBLE);
                valueView.setText(value);
            }
            arrowView.setVisibility(selectable ? VISIBLE : INVISIBLE);
            switchView.setVisibility(GONE);
        }
        // Checked after bit 1, so a value type of 3 ends with the switch shown and the value text
        // and arrow hidden.
        if ((valueType & 2) != 0) {
            valueView.setVisibility(GONE);
            arrowView.setVisibility(GONE);
            switchView.setVisibility(VISIBLE);
            switchView.setChecked(checked);
        }
        // A non-zero type with neither bit set, such as 4, matches no branch and keeps the
        // inflated layout's visibilities.
        if (valueType == 0) {
            arrowView.setVisibility(selectable ? VISIBLE : INVISIBLE);
            valueView.setVisibility(GONE);
            switchView.setVisibility(GONE);
        }

    }

    /**
     * Centres the badge vertically, then lifts it 10px, and shifts it right by 24dp. Example: at
     * density 2, offset is 48px, and a 56px-tall row gives (56 - 48) / 2 - 10 = -6.
     */
    public final void layoutBadge() {
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                this.getResources().getDisplayMetrics());
        int verticalOffset = (int) ((getMeasuredHeight() - offset) / 2.0f) - 10;
        badge.setVerticalOffset(verticalOffset);
        badge.setHorizontalOffset((int) (offset ));
        // Anchors the badge to this row; setBadgeVisible later only toggles it.
        BadgeUtils.attachBadgeDrawable(badge, SettingsItemView.this);
    }

    /**
     * Subclasses can return another layout; the constructor reads it once.
     */
    public int getContentLayoutId() {
        return LayoutRes.layout_settings_item;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int titleId) {
        setTitle(AppUtils.getString(titleId));
    }

    public void setDecoration(Drawable drawable) {
        if (drawable != null) {
            decorationView.setVisibility(VISIBLE);
            decorationView.setImageDrawable(drawable);
        } else {
            decorationView.setVisibility(GONE);
        }
    }

    public void setDecoration(int drawableId) {
        setDecoration(AppUtils.getDrawable(drawableId));
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setIcon(int drawableId) {
        setIcon(AppUtils.getDrawable(drawableId));
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    /**
     * Shows the summary even for an empty string, whereas the constructor hides an empty one.
     */
    public void setSummary(String summary) {
        summaryView.setVisibility(VISIBLE);
        summaryView.setText(summary);
    }

    public void setSummary(int summaryId) {
        setSummary(AppUtils.getString(summaryId));
    }

    public void setSelectable(boolean selectable) {
        arrowView.setVisibility(selectable ? VISIBLE : INVISIBLE);
    }

    /**
     * The value text becomes visible whatever the value type, even if the type had hidden it.
     */
    public void setValue(String value) {
        valueView.setVisibility(VISIBLE);
        valueView.setText(value);
    }

    public void setValue(int valueId) {
        setValue(AppUtils.getString(valueId));
    }

    /**
     * A hidden value reads as an empty string, not as the text the view still holds.
     */
    public String getValue() {
        if (valueView.getVisibility() == VISIBLE) {
            CharSequence text = valueView.getText();
            return text.toString();
        } else {
            return "";
        }
    }

    /**
     * Only stores the type; the visibilities the constructor set up are not recomputed.
     */
    public void setValueType(int type) {
        this.valueType = type;
    }

    public void setBadgeVisible(boolean visible) {
        badge.setVisible(visible);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled rows are dimmed to 30% opacity.
        setAlpha(enabled ? 1 : 0.3f);
    }
}
