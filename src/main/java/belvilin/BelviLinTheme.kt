/*
 * Holds the enabled and disabled colors, corner size, gap size and height of an indicator style,
 * and compares them by value.
 */
package belvilin

class BelviLinTheme(
  val indicatorEnabledColor: Int,
  val indicatorDisabledColor: Int,
  val indicatorCorner: Float,
  val gapSize: Float,
  val height: Int
) {
  override fun equals(other: Any?): Boolean  {
    if (this === other) return true
    if (other !is BelviLinTheme) return false

    if (indicatorEnabledColor != other.indicatorEnabledColor) return false
    if (indicatorDisabledColor != other.indicatorDisabledColor) return false
    // The floats are compared with compareTo rather than ==, so NaN equals NaN and 0.0f differs
    // from -0.0f. This matches the Float.hashCode values used below, which keeps equals and
    // hashCode consistent.
    if (indicatorCorner.compareTo(other.indicatorCorner) != 0) return false
    if (gapSize.compareTo(other.gapSize) != 0) return false
    if (height != other.height) return false

    return true
  }

  override fun hashCode(): Int {
    var result = indicatorEnabledColor.hashCode()
    result = 31 * result + indicatorDisabledColor.hashCode()
    result = 31 * result + indicatorCorner.hashCode()
    result = 31 * result + gapSize.hashCode()
    result = 31 * result + height.hashCode()
    return result
  }

  override fun toString(): String  = "BelviLinTheme(indicatorEnabledColor=$indicatorEnabledColor, indicatorDisabledColor=$indicatorDisabledColor, indicatorCorner=$indicatorCorner, gapSize=$gapSize, height=$height)"
}
