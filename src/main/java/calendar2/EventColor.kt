/*
 * Maps each event color to an array resource and resolves the default color from a string resource
 * that names one of these constants.
 */
package calendar2

import android.content.Context
import androidx.annotation.ArrayRes
import app.util.getLocale
import br.com.obnelia.mail.uolhost.R
import com.google.common.base.CaseFormat

enum class EventColor (@ArrayRes val resId: Int) {
    ORANGE(R.array.calendar_event_orange),
    GREEN(R.array.calendar_event_green),
    DARK_RED(R.array.calendar_event_darkRed),
    LIGHT_BLUE(R.array.calendar_event_lightBlue),
    LIGHT_GREEN(R.array.calendar_event_lightGreen),
    BLUE(R.array.calendar_event_blue),
    YELLOW(R.array.calendar_event_yellow),
    LIGHT_PINK(R.array.calendar_event_lightPink),
    BROWN(R.array.calendar_event_brown),
    BLACK(R.array.calendar_event_black),
    RED(R.array.calendar_event_red),
    PURPLE(R.array.calendar_event_purple);

    companion object {
        // The default color name resource is in lowerCamel form; convert it to the constant's name.
        fun getDefault(context: Context): EventColor {
            // For example, a resource value of "darkRed" becomes "DARK_RED" and yields DARK_RED; a
            // value matching no constant makes valueOf throw IllegalArgumentException, so the
            // resource must stay in step with this enum.
            return context.getString(R.string.calendar_color_event_default_name)
                    .let { CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, it) }
                    .uppercase(getLocale())
                    .let { EventColor.valueOf(it) }
        }
    }
}
