/*
 * Loading cell that adds nothing beyond the base holder.
 */
package app.mail.preview

import app.binding.CellLoadBinding

class PlaceholderHolder(itemBind: CellLoadBinding) : ItemBoxHolder(itemBind.root)
