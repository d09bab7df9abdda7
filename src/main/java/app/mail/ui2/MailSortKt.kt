/*
 * Sorts the list in place, oldest date string first, using ItemDateComparator.
 */
package app.mail.ui2

import br.com.obnelia.appmail.model.recyclerview.ItemBox

fun MutableList<ItemBox>.sortByDate() {
    sortWith(Comparator(ItemDateComparator::invoke))
}
