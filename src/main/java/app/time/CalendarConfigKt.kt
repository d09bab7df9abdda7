/*
 * Builds a CalendarConfig2 from the context, shared theme colours and dimensions, and a fixed 24.
 */
package app.time

import android.content.Context
import app.calendar.config.CalendarConfig2
import calendarres.DimenRes
import res.ThemeColors

fun createConfig(context: Context) = CalendarConfig2(
    context,
    ThemeColors.headerColor,
    DimenRes.headerHeight,
    ThemeColors.dayColor,
    DimenRes.dayTextSize,
    DimenRes.eventTextSize,
    24
)
