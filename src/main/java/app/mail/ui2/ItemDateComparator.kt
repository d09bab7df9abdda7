/*
 * Compares item boxes by their preview date strings, lexicographically; a null box, preview or
 * date becomes an empty string.
 */
package app.mail.ui2

import br.com.obnelia.appmail.model.recyclerview.ItemBox

internal object ItemDateComparator {
    operator fun invoke(box1: ItemBox?, box2: ItemBox?): Int {
        val date1 = box1?.mailPreview?.date ?: ""
        val date2 = box2?.mailPreview?.date ?: ""
        return date1.compareTo(date2)
    }
}
