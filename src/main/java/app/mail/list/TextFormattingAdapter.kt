/*
 * Renders a row of text-formatting and compose tools and forwards taps to TextFormattingListener.
 * The item type's value is the view type; it chooses a divider, color or simple layout and tells
 * the holder whether to look up the underline view. Binding sets each row's click listener, icon,
 * content description and highlight from the item's isActive and colorValue. Two flags,
 * itemClickEnabled and toolsEnabled, gate that binding; they are read at bind time, so a change
 * shows only on rows bound afterwards. The listener is held weakly, and taps are dropped once it
 * is gone.
 */
package app.mail.list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.model.recyclerview.ItemTextFormatting
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class TextFormattingAdapter(var items: List<ItemTextFormatting>, listener: TextFormattingListener) : RecyclerView.Adapter<TextFormattingAdapter.TextFormattingViewHolder>() {
    /**
     * When true, formatting rows report taps through onFormattingClick; when false, those rows
     * keep the listener that does nothing.
     */
    var itemClickEnabled: Boolean = false
    /**
     * Enables the image and show-formatting buttons; without it they get the disabled tint and no
     * action of their own.
     */
    var toolsEnabled: Boolean = false

    private val listenerRef: WeakReference<TextFormattingListener> = WeakReference(listener)

    interface TextFormattingListener {
        fun onFormattingClick(position: Int, item: ItemTextFormatting, view: View)
        fun onBackToolbar()
        fun onSelectImage()
        fun onSelectAttachment()
        fun onShowTextFormatting()
    }

    /**
     * Each item type is its own view type, so a recycled holder is rebound only to an item of the
     * same type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return item.type.value
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextFormattingViewHolder {
        val layoutRes = when(viewType) {
            ItemTextFormatting.Type.DIVIDER.value-> {
                R.layout.cell_text_formatting_divider
            }
            // Both color types share one layout, which also holds the underline view tinted by
            // applyColorStyle.
            ItemTextFormatting.Type.TEXT_COLOR.value, ItemTextFormatting.Type.BACKGROUND_COLOR.value-> {
                R.layout.cell_text_formatting_item_color
            }
            else-> {
                R.layout.cell_text_formatting_item_simple
            }
        }
        val root = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return TextFormattingViewHolder(root, viewType)
    }

    private fun onEmptyClick(view: View) {
        // Do nothing to ignore touch
    }

    /**
     * Passes the row's itemView as the view and the position captured when the row was bound.
     */
    private fun onFormattingItemClick(position: Int, item: ItemTextFormatting, holder: TextFormattingViewHolder, view: View) {
        listenerRef.get()?.onFormattingClick(position, item, holder.itemView)
    }

    private fun onBackClick(view: View) {
        listenerRef.get()?.onBackToolbar()
    }

    private fun onSelectImageClick(view: View) {
        listenerRef.get()?.onSelectImage()
    }

    private fun onSelectAttachmentClick(view: View) {
        listenerRef.get()?.onSelectAttachment()
    }

    private fun onShowFormattingClick(view: View) {
        listenerRef.get()?.onShowTextFormatting()
    }

    /**
     * Used for bold, italic and underline. An active item gets the selected shape and the primary
     * tint, and an inactive one gets a transparent background and the text color. underlineView is
     * never looked up for these types, so only the icon is tinted.
     */
    private fun applySelectionStyle(holder: TextFormattingViewHolder, item: ItemTextFormatting) {
        val context = holder.itemView.context
        val backgroundResId: Int
        val colorResId: Int
        if (item.isActive) {
            backgroundResId = R.drawable.shape_tf_item_selected
            colorResId = R.color.colorPrimary
        } else {
            backgroundResId = android.R.color.transparent
            colorResId = R.color.colorText
        }
        val tintColor = ContextCompat.getColor(context, colorResId)
        holder.iconView?.setColorFilter(tintColor)
        holder.underlineView?.setColorFilter(tintColor)
        holder.backgroundView?.background = ContextCompat.getDrawable(context, backgroundResId)
    }

    /**
     * Used for text and background color. The underline takes the item's color only when the item
     * is active and that color is neither pure black nor white. For example, an active item with
     * Color.RED gets the selected shape and a red underline, while an active item with Color.BLACK
     * looks inactive. A null colorValue falls back to the text color, and the icon is not tinted
     * here.
     */
    private fun applyColorStyle(holder: TextFormattingViewHolder, item: ItemTextFormatting) {
        val context = holder.itemView.context
        val backgroundResId: Int
        val defaultColorId = context.getColor(R.color.colorText)
        val itemColor = item.colorValue ?: defaultColorId
        val tintColor: Int
        if (item.isActive && itemColor != Color.BLACK && itemColor != Color.WHITE) {
            backgroundResId = R.drawable.shape_tf_item_selected
            tintColor = itemColor
        } else {
            backgroundResId = android.R.color.transparent
            tintColor = defaultColorId
        }
        holder.backgroundView?.background = ContextCompat.getDrawable(context, backgroundResId)
        holder.underlineView?.setColorFilter(tintColor)
    }

    override fun onBindViewHolder(holder: TextFormattingViewHolder, position: Int) {
        val item = items[position]
        // Dividers have no action, icon or state, so nothing is bound.
        if(item.type == ItemTextFormatting.Type.DIVIDER) return

        // Each bind starts from the listener that does nothing, which replaces any listener left
        // by the previous item. The assignments below override it.
        holder.itemView.setOnClickListener(this::onEmptyClick)
        if (itemClickEnabled) {
            holder.itemView.setOnClickListener { view -> onFormattingItemClick(position, item, holder, view) }
        }

        // Reflects isActive; the image and show-formatting branches overwrite this with
        // toolsEnabled.
        holder.iconView?.isActivated = item.isActive

        // icRes holds raw drawable resource ids
        val icDescRes: Int?
        val icRes: Int?
        when (item.type) {
            ItemTextFormatting.Type.BOLD-> {
                icDescRes = R.string.ic_bold_description
                icRes = 2131230873
                applySelectionStyle(holder, item)
            }
            ItemTextFormatting.Type.ITALIC-> {
                icDescRes = R.string.ic_italic_description
                icRes = 2131230898
                applySelectionStyle(holder, item)
            }
            ItemTextFormatting.Type.UNDERLINE-> {
                icDescRes = R.string.ic_underline_description
                icRes = 2131230950
                applySelectionStyle(holder, item)
            }
            // Clear styles has no active look, so no style method is called.
            ItemTextFormatting.Type.CLEAR_STYLES-> {
                icDescRes = R.string.ic_clear_style_description
                icRes = 2131230879
            }
            ItemTextFormatting.Type.TEXT_COLOR-> {
                icDescRes = R.string.ic_change_txt_color_description
                icRes = 2131230883
                applyColorStyle(holder, item)
            }
            ItemTextFormatting.Type.BACKGROUND_COLOR-> {
                icDescRes = R.string.ic_change_bg_description
                icRes = 2131230871
                applyColorStyle(holder, item)
            }
            ItemTextFormatting.Type.SELECT_IMAGE-> {
                val iconColor: Int
                // When tools are disabled, the row keeps the listener set above: the one that does
                // nothing, or the formatting click if itemClickEnabled is true.
                if (toolsEnabled) {
                    iconColor = R.color.colorText
                    holder.itemView.setOnClickListener(this::onSelectImageClick)
                } else {
                    iconColor = R.color.tabButtonDisabledColor
                }
                // The !! throws if the layout lacks itemImageView, even though the surrounding
                // calls use ?.
                holder.iconView?.setColorFilter(ContextCompat.getColor(holder.iconView!!.context, iconColor))
                holder.iconView?.isActivated = toolsEnabled
                icDescRes = R.string.ic_select_image_description
                icRes = 2131230878
            }
            ItemTextFormatting.Type.SELECT_ATTACHMENT-> {
                // Attachment and back rows get their action whatever the two flags are.
                holder.itemView.setOnClickListener(this::onSelectAttachmentClick)
                icDescRes = R.string.ic_select_attachment_description
                icRes = 2131230877
            }
            ItemTextFormatting.Type.BACK_TOOLBAR-> {
                holder.itemView.setOnClickListener(this::onBackClick)
                icDescRes = R.string.ic_back_toolbar_description
                icRes = 2131230870
            }
            ItemTextFormatting.Type.SHOW_TEXT_FORMATTING-> {
                val iconColor: Int
                if (toolsEnabled) {
                    iconColor = R.color.colorText
                    holder.itemView.setOnClickListener(this::onShowFormattingClick)
                } else {
                    iconColor = R.color.tabButtonDisabledColor
                }
                holder.iconView?.setColorFilter(ContextCompat.getColor(holder.iconView!!.context, iconColor))
                holder.iconView?.isActivated = toolsEnabled
                icDescRes = R.string.ic_show_text_formatting_description
                icRes = 2131230954
            }
            else-> {
                // Other types set neither value, so the icon and description from the layout are
                // left as they are.
                icDescRes = null
                icRes = null
            }
        }
        // Each value is applied only when a branch chose one.
        icDescRes?.let { holder.iconView?.contentDescription = holder.iconView?.context?.getString(it) }
        icRes?.let { holder.iconView?.setImageResource(it) }
    }

    /**
     * iconView and backgroundView are looked up for every type and are null where a layout lacks
     * them; underlineView is looked up only for the two color types.
     */
    class TextFormattingViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView?
        var underlineView: ImageView? = null
        val backgroundView: View?

        init {
            iconView = itemView.findViewById(R.id.itemImageView)
            if (viewType == ItemTextFormatting.Type.TEXT_COLOR.value || viewType == ItemTextFormatting.Type.BACKGROUND_COLOR.value) {
                underlineView = itemView.findViewById(R.id.underlineView)
            }
            backgroundView = itemView.findViewById(R.id.backgroundItem)
        }
    }
}
