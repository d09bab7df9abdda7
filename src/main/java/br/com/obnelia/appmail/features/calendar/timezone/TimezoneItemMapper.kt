/*
 * Turns a TimeZoneMap into CheckItem rows and marks the one whose key matches the current key. It
 * can also copy a row with a new checked flag.
 */
package br.com.obnelia.appmail.features.calendar.timezone

import app.checklist2.CheckItem
import calendar2.TimeZoneMap

internal class TimezoneItemMapper {

    fun buildItems(calendarTimezones: TimeZoneMap, currentTimezoneKey: String): List<CheckItem> {

        return mutableListOf<CheckItem>().apply {
            calendarTimezones.forEach { (key, value) ->
                val isChecked = key == currentTimezoneKey
                add(createItem(key, value, isChecked))
            }
        }.sortedWith(OffsetComparator())
    }

    fun createItem(key: String, value: String, checked: Boolean) = CheckItem(key, value, checked)

    fun copyWithSelection(item: CheckItem, selecionado: Boolean) = createItem(item.key, item.value, selecionado)

    /**
     * Ordena pelo texto que vem depois do primeiro ")" do valor.
     */
    class OffsetComparator : Comparator<CheckItem> {

        // Compares only the text after the first ")". A value with no ")" is compared whole. For
        // example, "(A) Zeta" sorts after "(B) Alpha" because " Zeta" > " Alpha".
        override fun compare(localItemA: CheckItem, localItemB: CheckItem): Int =
            compareValues(localItemA.value.substringAfter(")"), localItemB.value.substringAfter(")"))
    }
}
