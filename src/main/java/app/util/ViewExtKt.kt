package app.util

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import app.logging.AppLogger
import calendar2.EventColor

fun View.addKeyboardHeightListener(callback: (isVisible: Boolean, vertical: Int) -> Unit) {

  val visibleDisplayFrame = Rect()
  // Runs on every global layout pass, so the callback repeats even when nothing changed.
  viewTreeObserver.addOnGlobalLayoutListener {

    // A height difference of at least 148dp counts as a visible keyboard
    val softKeyboardMinHeight = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      148f,
      resources.displayMetrics
    ).toInt()

    getWindowVisibleDisplayFrame(visibleDisplayFrame)

    // The gap between the root view and this view is taken as the keyboard height.
    val heightDifference = rootView.height - height

    val isVisible = heightDifference >= softKeyboardMinHeight

    callback(isVisible, heightDifference)
  }
}


fun View.setBackgroundTint(eventColor: EventColor?, index: Int) {

  // A null color falls back to the default color.
  val resolvedColor = eventColor?:EventColor.getDefault(context)
  val colors = context.resources.getStringArray(resolvedColor.resId)
  try {
    // index picks an entry of the color's string array; a missing entry leaves the tint
    // unchanged.
    val color = colors.getOrNull(index)?.parseColor()?:return
    val porterDuffColorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    background.colorFilter = porterDuffColorFilter
  } catch (t: Throwable) {
    AppLogger.error("setBackgroundTint", "Error to parse color: ${resolvedColor.name}", t)
  }
}
