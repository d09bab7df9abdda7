/*
 * Base for the navigation rows. bind picks selected or unselected styling from item.isSelected,
 * and subclasses supply the views it styles through the three abstract getters. The chosen branch
 * sets the background and font weight and returns a color resource id. setColor resolves that id
 * and applies it to both the label and the icon.
 */
package app.navmenu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import navbox.NavBoxItemListener
import navbox.NavState
import app.navbox.BaseNavHolder
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

abstract class NavBoxHolder(view: View) : BaseNavHolder(view) {

    abstract fun getItemView(): View
    abstract fun getIconView(): ImageView
    abstract fun getNameView(): TextView

    /**
     * position, listener and states are not read here; each subclass calls this first and then
     * sets up its own click handling.
     */
    override fun bind(position: Int, item: ItemNavBox, listener: WeakReference<NavBoxItemListener>, states: NavState) {
        val textColor = if (item.isSelected) {
            getItemView().setBackgroundResource(R.drawable.selected_nav_menu)
            getNameView().typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontWeight.BOLD)
            R.color.colorPrimaryDark
        } else {
            getItemView().setBackgroundResource(R.color.colorDefaultBackground)
            getNameView().typeface = FontLoader.loadTypeface(itemView.context, FontLoader.FontWeight.REGULAR)
            R.color.colorText
        }
        setColor(textColor)
    }

    private fun setColor(texIconColor: Int) {
        // texIconColor is a resource id, such as R.color.colorText, not a color value; getColor
        // turns it into the actual color for this context.
        val textColor = ContextCompat.getColor(itemView.context, texIconColor)
        getNameView().setTextColor(textColor)
        // The icon is tinted with the same resolved color, so in both branches the icon and the
        // label always match.
        getIconView().setColorFilter(textColor)
    }
}
