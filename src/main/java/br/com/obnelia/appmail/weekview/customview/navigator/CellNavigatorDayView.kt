/*
 * Renders one day cell of a navigator strip, with a week-day label, a day number and a month
 * label. It switches between a selected look and a today-or-plain look. setDayValue stores the
 * cell's date in dateRef, and setSelected reads that date whenever selection turns off. Styling
 * depends on both dateRef and customSelectedColor, so set them before toggling selection.
 */
package br.com.obnelia.appmail.weekview.customview.navigator

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import res.ThemeDrawables
import j5.LocaleUtils
import res.ThemeColors
import n5.CellNavigatorDayBinding
import util.DateUtils2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CellNavigatorDayView(context: Context, attributeSet: AttributeSet): FrameLayout(context, attributeSet) {

    private val binding = CellNavigatorDayBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The month abbreviation is always formatted in pt-BR, regardless of the device locale.
     */
    private val monthFormat = SimpleDateFormat("MMM", Locale("pt","BR"))
    var dateRef: Date = Date()
    /**
     * When this is null, the selected circle keeps the drawable's own colour. Otherwise the colour
     * tints it.
     */
    var customSelectedColor: Int? = null

    /**
     * Property initializers run first, so dateRef here is still the construction time. That means
     * applyTodayStyle compares it with today's key.
     */
    init {
        val styledAttributes = context.theme.obtainStyledAttributes(
            attributeSet,
            LocaleUtils.CellNavigatorDayView,
            0,
            0)
        try {
            binding.weekDayText.text = styledAttributes.getString(LocaleUtils.CellNavigatorDayView_weekDay)
            binding.dayText.text = styledAttributes.getString(LocaleUtils.CellNavigatorDayView_day)
            applyTodayStyle()
        } finally {
            // recycle runs in finally so the TypedArray is released even when reading or styling
            // throws.
            styledAttributes.recycle()
        }
    }

    private fun applySelectedStyle() {
        val drawable = ContextCompat.getDrawable(context, ThemeDrawables.circleBackground)
        val customColor = customSelectedColor
        // The !! only runs when a custom colour exists. Q and later use BlendModeColorFilter, and
        // older releases fall back to the PorterDuff overload, both with SRC_ATOP.
        customColor?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable!!.colorFilter = BlendModeColorFilter(it, BlendMode.SRC_ATOP)
            } else {
                drawable!!.setColorFilter(it, PorterDuff.Mode.SRC_ATOP)
            }
        }
        binding.dayBackground.background = drawable
        binding.dayText.setTextColor(ContextCompat.getColor(context,
            ThemeColors.selectedDayText))
    }

    private fun applyTodayStyle() {
        // Dates are compared by DateUtils2.dayKey rather than by instant, so different times on
        // the same day count as a match.
        if (DateUtils2.dayKey(dateRef) == DateUtils2.dayKey(Date())) {
            binding.dayBackground.setBackgroundResource(ThemeDrawables.circleBackground)
            binding.dayText.setTextColor(ContextCompat.getColor(context,
                ThemeColors.todayText))
        } else {
            binding.dayBackground.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            binding.dayText.setTextColor(ContextCompat.getColor(context,
                ThemeColors.defaultDayText))
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Deselecting does not always clear the background. If dateRef is today, the cell goes
        // back to the today circle.
        if (selected) {
            applySelectedStyle()
        } else {
            applyTodayStyle()
        }
    }

    fun getDayValue(): Int {
        // This parses the current text and throws NumberFormatException if it is not a plain
        // integer, for example when neither the day attribute nor setDayValue has filled it.
        return binding.dayText.text.toString().toInt()
    }

    fun setDayValue(calendar: Calendar) {
        dateRef = calendar.time
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        binding.monthText.apply {
            // The month label shows only on the first of a month, lowercased with Locale.ROOT. On
            // every other day it is GONE.
            if (day != 1) {
                visibility = GONE
            } else {
                this.text = monthFormat.format(calendar.time).lowercase(Locale.ROOT)
                visibility = VISIBLE
            }
        }
        // This updates only the text and dateRef. The current style is not recomputed, so the
        // caller must call setSelected for the new date to affect styling.
        binding.dayText.text = "$day"
    }

    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        // The listener is handed to the root and two child views instead of going through super.
        // Taps on monthText or dayText reach it only if those views let the event pass to their
        // parents.
        binding.root.setOnClickListener(onClickListener)
        binding.dayBackground.setOnClickListener(onClickListener)
        binding.weekDayText.setOnClickListener(onClickListener)
    }
}
