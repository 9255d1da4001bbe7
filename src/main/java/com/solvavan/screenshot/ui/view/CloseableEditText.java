/*
 * An edit text that shows its end-side compound drawable as a clear button only while it has text,
 * and empties the field when a touch is released over that icon. init picks the drawable and
 * records whether the relative (start/end) or absolute set supplied it; setClearVisibility and
 * onTouch then keep to that same set.
 */
package com.solvavan.screenshot.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class CloseableEditText extends AppCompatEditText implements View.OnTouchListener, TextWatcher {

    public Drawable clearIcon;
    public boolean useRelativeDrawables;

    public CloseableEditText(Context context) {
        super(context);
        init();
    }

    public CloseableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloseableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // The end slot of the relative set is checked first; only when it is empty is the right
        // slot of the absolute set used, and useRelativeDrawables records which set supplied the
        // icon.
        clearIcon = getCompoundDrawablesRelative()[2];
        useRelativeDrawables = clearIcon != null;
        if (clearIcon == null) {
            clearIcon = getCompoundDrawables()[2];
        }
        if (clearIcon != null) {
            // setCompoundDrawables and setCompoundDrawablesRelative use the drawable's own bounds,
            // so these are set to its intrinsic size once here.
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                    clearIcon.getIntrinsicHeight());
        }
        // Shown only when there is initial text. The icon itself stays held in clearIcon.
        setClearVisibility(!TextUtils.isEmpty(getText()));
        addTextChangedListener(this);
        setOnTouchListener(this);
    }

    private void setClearVisibility(boolean visible) {
        // Slots 0, 1 and 3 are read back and passed unchanged, so only the end or right slot
        // toggles.
        Drawable icon = visible ? clearIcon : null;
        if (useRelativeDrawables) {
            Drawable[] original = getCompoundDrawablesRelative();
            setCompoundDrawablesRelative(original[0], original[1], icon, original[3]);
        } else {
            Drawable[] original = getCompoundDrawables();
            setCompoundDrawables(original[0], original[1], icon, original[3]);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable drawableRight = useRelativeDrawables
                ? this.getCompoundDrawablesRelative()[2] : this.getCompoundDrawables()[2];
        // With relative drawables in a right-to-left layout the end slot is on the left, so the
        // hit test checks the left edge.
        boolean onLeft = useRelativeDrawables && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (event.getAction() == MotionEvent.ACTION_UP && drawableRight != null) {
            // Clear the text when the touch is released over the clear icon
            if (onLeft ? event.getX() < getPaddingLeft() + drawableRight.getIntrinsicWidth()
                    : event.getX() > getWidth() - getPaddingRight() - drawableRight.getIntrinsicWidth()) {
                // E.g. with width 400, right padding 20 and a 48 px icon, a release at x above 332
                // clears the text; setText then triggers afterTextChanged, which hides the icon.
                this.setText("");
            }
        }
        // Returning false lets the normal touch handling, such as cursor placement, still run.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        setClearVisibility(!TextUtils.isEmpty(getText()));
    }


}
