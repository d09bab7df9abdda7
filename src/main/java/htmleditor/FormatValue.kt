/*
 * Pairs one format type with its current value, held as Any.
 */
package htmleditor

class FormatValue(
    val type: FormatType,
    val value: Any
)
