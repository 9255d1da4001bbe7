/*
 * Compound row for picking an audio source: it inflates its own layout, fills icon, name and badge
 * from XML attributes, and keeps a checked flag. setChecked is the only code that writes the flag,
 * and it also pushes the state to the children's selected state and the indicator's visibility.
 * Callers should toggle through it rather than touching the children directly.
 */
package com.solvavan.screenshot.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.res.LayoutRes
import app.res.StyleableRes
import app.res.ViewIds

class SettingsAudioSourceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val iconView: ImageView
    private val nameView: TextView
    private val statusView: View
    private val indicatorView: View
    private val badgeView: ImageView

    private var checked: Boolean = false

    init {
        LayoutInflater.from(context).inflate(LayoutRes.settings_audio_source, this)

        iconView = findViewById(ViewIds.icon)
        nameView = findViewById(ViewIds.name)
        statusView = findViewById(ViewIds.status)
        indicatorView = findViewById(ViewIds.indicator)
        badgeView = findViewById(ViewIds.badge)

        // Attributes left unset in XML come back null and leave whatever the inflated layout
        // already shows.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.SettingsAudioSourceView, defStyleAttr, defStyleRes)
        val icon = typedArray.getDrawable(StyleableRes.SettingsAudioSourceView_android_src)
        if (icon != null) {
            iconView.setImageDrawable(icon)
        }
        val name = typedArray.getText(StyleableRes.SettingsAudioSourceView_android_text)
        if (name != null) {
            nameView.setText(name)
        }
        val badge = typedArray.getDrawable(StyleableRes.SettingsAudioSourceView_badge)
        if (badge != null) {
            badgeView.setImageDrawable(badge)
        }
        // Runs after the findViewById calls so that setChecked can reach the child views; it
        // defaults to unchecked.
        setChecked(typedArray.getBoolean(StyleableRes.SettingsAudioSourceView_android_checked, false))
        typedArray.recycle()
    }

    fun isChecked() = checked

    fun setChecked(checked: Boolean) {
        this.checked = checked
        iconView.isSelected = checked
        nameView.isSelected = checked
        statusView.isSelected = checked
        // INVISIBLE rather than GONE keeps the indicator's space, so the row does not shift when
        // it is toggled.
        indicatorView.visibility = if (checked) View.VISIBLE else View.INVISIBLE
    }

    fun setName(name: String) {
        nameView.setText(name)
    }
}
