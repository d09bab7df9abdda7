/*
 * Supplies one ItemSearchFilter for each ItemSearchFilter.Type, in enum order, as a reusable list
 * factory.
 */
package app.mail.ui2

import br.com.obnelia.appmail.model.recyclerview.ItemSearchFilter

internal object FilterTypesProvider : () -> List<ItemSearchFilter> {
    override fun invoke(): List<ItemSearchFilter> = ItemSearchFilter.Type.values().map {
        ItemSearchFilter(it)
    }
}
