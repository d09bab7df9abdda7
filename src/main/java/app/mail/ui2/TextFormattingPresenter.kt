/*
 * Runs a horizontal formatting bar and its color popup. The bar's adapter swaps between two lists:
 * a short one for attachment, image and opening formatting, and a formatting toolbar with style
 * and color buttons. Clicks become analytics events and FormatValue requests sent to the listener.
 * Color choices go through a popup backed by one reused ColorChooserAdapter. updateFormattingState
 * feeds the editor's current styles back into the toolbar items, so the buttons show their active
 * state and colors.
 */
package app.mail.ui2

import analytics.ScreenName
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChooseColorBinding
import app.logging.AppLogger
import app.mail.list.ColorChooserAdapter
import app.mail.list.TextFormattingAdapter
import app.util.parseColor
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.recyclerview.ItemTextFormatting
import br.com.obnelia.mail.uolhost.R
import htmleditor.FormatValue
import java.lang.ref.WeakReference
import textformat.FormattingRequestBuilder

class TextFormattingPresenter(
    context: Context,
    rcTextFormatting: RecyclerView,
    private val container: View,
    listener: TextFormattingListener
) : TextFormattingAdapter.TextFormattingListener,
    ColorChooserAdapter.OnColorSelectedListener {
    /**
     * Only the latest popup is kept. showPopup dismisses it before opening another, and
     * onPositionSelected dismisses it when a color is picked.
     */
    private var popupWindow: PopupWindow? = null

    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Context and listener are held weakly; every use goes through get() and does nothing once
     * they are cleared.
     */
    private val contextRef = WeakReference(context)
    private val listenerRef: WeakReference<TextFormattingListener?> =
        WeakReference<TextFormattingListener?>(listener)

    /**
     * Palettes are parsed from string-array resources, and entries that parseColor rejects are
     * dropped, so list indexes can differ from resource indexes. They serve both as picker
     * contents and as the set of colors isSameFormatting accepts.
     */
    private val textColors: MutableList<Int> =
        loadColors(rcTextFormatting.getContext(), R.array.text_color)
    private val backgroundColors: MutableList<Int> =
        loadColors(rcTextFormatting.getContext(), R.array.background_color)

    /**
     * The full formatting toolbar. updateFormattingState mutates these items in place to reflect
     * the current styles.
     */
    private val toolbarItems: MutableList<ItemTextFormatting> = mutableListOf(
        ItemTextFormatting(ItemTextFormatting.Type.BACK_TOOLBAR),
        ItemTextFormatting(ItemTextFormatting.Type.DIVIDER),
        ItemTextFormatting(ItemTextFormatting.Type.BOLD),
        ItemTextFormatting(ItemTextFormatting.Type.ITALIC),
        ItemTextFormatting(ItemTextFormatting.Type.UNDERLINE),
        ItemTextFormatting(ItemTextFormatting.Type.TEXT_COLOR),
        ItemTextFormatting(ItemTextFormatting.Type.BACKGROUND_COLOR),
        ItemTextFormatting(ItemTextFormatting.Type.DIVIDER),
        ItemTextFormatting(ItemTextFormatting.Type.CLEAR_STYLES),
    )

    /**
     * The list the adapter starts with. onBackToolbar and setFormattingEnabled(false) restore it.
     */
    private val formatItems: MutableList<ItemTextFormatting> = mutableListOf(
        ItemTextFormatting(ItemTextFormatting.Type.SELECT_ATTACHMENT),
        ItemTextFormatting(ItemTextFormatting.Type.SELECT_IMAGE),
        ItemTextFormatting(ItemTextFormatting.Type.SHOW_TEXT_FORMATTING),
    )

    private val formattingAdapter = TextFormattingAdapter(formatItems, this)
    /**
     * Shared by every popup; showPopup replaces its colors, selection and target formatting each
     * time.
     */
    private val colorAdapter = ColorChooserAdapter(ArrayList<Int>(), this)

    init {
        rcTextFormatting.setAdapter(formattingAdapter)
        rcTextFormatting.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
    }

    /**
     * True when both items have the same type and, for the two color types, the first item's color
     * is in that type's palette. E.g. an applied TEXT_COLOR whose colorValue is not in textColors
     * returns false, so updateFormattingState clears that toolbar item's color and active flag.
     */
    private fun isSameFormatting(
        formatting: ItemTextFormatting,
        that: ItemTextFormatting
    ): Boolean {
        if (formatting.type != that.type) return false

        return when (formatting.type) {
            ItemTextFormatting.Type.BACKGROUND_COLOR -> backgroundColors.contains(formatting.colorValue)
            ItemTextFormatting.Type.TEXT_COLOR -> textColors.contains(formatting.colorValue)
            else -> true
        }
    }

    private fun trackEvent(label: String) {
        AppMail.metrics.trackEvent(ScreenName.ESCRITA, label)
    }

    override fun onBackToolbar() {
        showFormattingItems(false, formatItems, "voltar_formatacao_texto")
    }

    /**
     * The keyboard is hidden before any branch runs. Bold, italic and underline request the
     * opposite of the item's isActive, e.g. an active BOLD sends a value that turns bold off. A
     * null value from the builder sends nothing. Types without a branch, such as DIVIDER, are only
     * logged.
     */
    override fun onFormattingClick(id: Int, formatting: ItemTextFormatting, view: View) {
        listenerRef.get()?.hideKeyboard()

        fun toggleStyle() {
            val isActive: Boolean = formatting.isActive
            val value: FormatValue? =
                FormattingRequestBuilder().buildToggleValue(formatting, !isActive)
            value?.let { listenerRef.get()?.onStyleApplied(it) }
        }

        when (formatting.type) {
            ItemTextFormatting.Type.BOLD -> {
                trackEvent("formatar_negrito")
                toggleStyle()
            }

            ItemTextFormatting.Type.ITALIC -> {
                trackEvent("formatar_italico")
                toggleStyle()
            }

            ItemTextFormatting.Type.UNDERLINE -> {
                trackEvent("formatar_sublinhado")
                toggleStyle()
            }

            ItemTextFormatting.Type.TEXT_COLOR -> {
                trackEvent("formatar_cor_texto")
                showTextColorPicker(view, formatting)
            }

            ItemTextFormatting.Type.BACKGROUND_COLOR -> {
                trackEvent("formatar_cor_fundo_texto")
                showBackgroundPicker(view, formatting)
            }

            ItemTextFormatting.Type.CLEAR_STYLES -> {
                trackEvent("remover_formatacao")
                listenerRef.get()?.clearStyles()
            }

            else -> AppLogger.debug("onItemClicked", "not mapping format event")
        }
    }

    override fun onShowTextFormatting() {
        showFormattingItems(true, toolbarItems, "formatar_texto")
    }

    override fun onSelectAttachment() {
        AppMail.metrics
            .trackEvent(ScreenName.ESCRITA, "anexar")
        listenerRef.get()?.openAttachmentPicker()
    }

    override fun onSelectImage() {
        listenerRef.get()?.hideKeyboard()
        trackEvent("inserir_imagem_corpo")
        listenerRef.get()?.openImagePicker()
    }

    /**
     * Swaps the adapter's list and sets click handling, which is enabled only for the formatting
     * toolbar. A null label skips tracking. The animation is attached to the container only while
     * the context is still alive.
     */
    private fun showFormattingItems(
        formattingEnabled: Boolean,
        items: MutableList<ItemTextFormatting>,
        label: String?
    ) {
        label?.let { trackEvent(it) }
        formattingAdapter.items = items
        formattingAdapter.itemClickEnabled = formattingEnabled
        formattingAdapter.notifyDataSetChanged()
        contextRef.get()?.let {
            container.setAnimation(
                AnimationUtils.loadAnimation(it, R.anim.anim_item_text_formatting)
            )
        }
    }

    private fun loadColors(context: Context, resource: Int): MutableList<Int> {
        return context.getResources().getStringArray(resource)
            .mapNotNull { it.parseColor() }
            .toMutableList()
    }

    private fun showTextColorPicker(view: View, formatting: ItemTextFormatting) {
        showColorPicker(view, formatting, textColors)
    }

    private fun showBackgroundPicker(view: View, formatting: ItemTextFormatting) {
        showColorPicker(view, formatting, backgroundColors)
    }

    private fun showColorPicker(
        view: View,
        formatting: ItemTextFormatting,
        colors: MutableList<Int>
    ) {
        // Reads the current color from the adapter item of the same type. If that item has no
        // color, or a color outside the palette, index 0 is preselected.
        val current = formattingAdapter.items
            .firstOrNull { it.type == formatting.type }
        val selectedIndex = current?.colorValue?.let { colors.indexOf(it) }?.takeIf { it >= 0 } ?: 0
        showPopup(view, colors, selectedIndex, formatting)
    }

    /**
     * Dismisses the popup first, then ignores the pick if no formatting is attached. Position 0
     * sends ItemTextFormatting.DEFAULT_VALUE instead of a palette color; any other position sends
     * colors[position] passed through formatColor, e.g. index 3 sends the fourth palette color.
     */
    override fun onPositionSelected(position: Int) {
        popupWindow?.dismiss()
        val selectedFormatting = colorAdapter.selectedFormatting ?: return

        val colorValue =
            if (position != 0) FormattingRequestBuilder().formatColor(colorAdapter.colors[position]) else ItemTextFormatting.DEFAULT_VALUE
        val value: FormatValue? =
            FormattingRequestBuilder().buildFormatValue(selectedFormatting, colorValue)
        value?.let { listenerRef.get()?.onStyleApplied(it) }
    }

    private fun showPopup(
        anchor: View,
        colors: MutableList<Int>,
        position: Int,
        formatting: ItemTextFormatting
    ) {
        // If the context is gone, this returns before the old popup is dismissed. If the inflater
        // lookup fails, the old popup has already been dismissed and no new one is stored.
        val context = contextRef.get() ?: return
        popupWindow?.dismiss()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as? LayoutInflater ?: return

        val binding = ChooseColorBinding.inflate(inflater)
        val popupWindow = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.overlapAnchor = true

        // Negative offset places the popup above the anchor
        val yOffset =
            anchor.context.resources.getDimension(R.dimen.choose_color_margin_bottom).toInt()
        // Worked case: an anchor height of 48 and a dimension of 8 give a y offset of -56, lifting
        // the popup by the anchor's height plus the margin.
        popupWindow.showAsDropDown(anchor, 0, -1 * (anchor.height + yOffset), Gravity.CENTER)

        // The adapter is filled and bound after the popup is shown. clear then addAll copies the
        // palette into the shared list, and selectedFormatting tells onPositionSelected which type
        // the pick applies to.
        colorAdapter.colors.clear()
        colorAdapter.colors.addAll(0, colors)
        colorAdapter.selectedPosition = position
        binding.colorList.adapter = colorAdapter
        binding.colorList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        colorAdapter.selectedFormatting = formatting
        colorAdapter.notifyDataSetChanged()

        this.popupWindow = popupWindow
    }

    /**
     * Each applied item is matched by type against toolbarItems only, and types with no match are
     * ignored. A match copies colorValue and isActive when isSameFormatting agrees; otherwise both
     * are reset. The refresh is posted to the main looper, so it runs on the main thread after
     * this method returns.
     */
    fun updateFormattingState(items: MutableList<ItemTextFormatting>) {
        items.forEach { applied ->
            val item = toolbarItems.firstOrNull { item -> item.type == applied.type }
            if (item != null) {
                if (isSameFormatting(applied, item)) {
                    item.colorValue = applied.colorValue
                    item.isActive = applied.isActive

                } else {
                    item.colorValue = null
                    item.isActive = false
                }
            }
        }
        handler.post { formattingAdapter.notifyDataSetChanged() }
    }

    /**
     * Disabling also returns the bar to formatItems with clicks off and no tracking event.
     * Enabling only refreshes the current list.
     */
    fun setFormattingEnabled(allow: Boolean) {
        formattingAdapter.toolsEnabled = allow
        if (!allow) {
            showFormattingItems(false, formatItems, null)
        } else {
            formattingAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Every call reaches this through a weak reference, so the implementation has to be kept alive
     * elsewhere for calls to arrive.
     */
    interface TextFormattingListener {
        fun onStyleApplied(value: FormatValue?)
        fun hideKeyboard(): Boolean
        fun clearStyles()
        fun openImagePicker()
        fun openAttachmentPicker()
    }
}
