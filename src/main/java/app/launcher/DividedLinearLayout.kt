/*
 * Lays out a vertical list of cells inside a plain LinearLayout, with an optional divider view
 * after each cell except the last. Subclasses supply the item count, the view type, and cell
 * creation and binding, much like a RecyclerView adapter. rebuild creates every cell from scratch,
 * while insertCell, deleteCell and rebindCell change one cell. The cells list mirrors child order.
 * Each cell view's tag holds its divider, which removal reads to know whether one or two children
 * must go.
 */
package app.launcher

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import br.com.obnelia.mail.uolhost.R

@Suppress("UnnecessaryAbstractClass")
abstract class DividedLinearLayout<VH : DividedLinearLayout.CellHolder>
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var withDivisor: Boolean = true
) : LinearLayout(context, attrs, defStyleAttr) {
    private val cells: MutableList<VH> = mutableListOf()

    @Suppress("UnsafeCallOnNullableType")
    private fun createDividerView(position: Int): View? {
        // Only positions before the last item get a divider, judged by getItemCount at the moment
        // the cell is created.
        return if (position < getItemCount() - 1) {
            LayoutInflater.from(context).inflate(R.layout.cell_divisor, null)
        } else {
            null
        }
    }

    // With dividers, every cell before this position occupies two children (cell + divider).
    private fun getChildIndex(position: Int): Int {
        // For example, position 3 maps to child 6 with dividers and to child 3 without.
        return if (withDivisor) {
            var out = 0
            for (i in 0 until position) {
                out += 2
            }
            out
        } else {
            position
        }
    }

    private fun addCellAt(position: Int) {
        val type = getViewType(position)
        val cell = onCreateCell(type)
        onBindCell(position, cell)
        cell.view.run {
            addView(this, getChildIndex(position))
            if (withDivisor) {
                tag = createDividerView(position)
                (tag as? View)?.let { addView(it, getChildIndex(position) + 1) }
            }
        }
        cells.add(position, cell)
    }

    private fun removeCellAt(position: Int) {
        if (cells[position].view.tag is View) {
            // The divider is removed first, so the cell's own child index stays correct for the
            // next removal.
            removeViewAt(getChildIndex(position) + 1)
        }
        removeViewAt(getChildIndex(position))
        cells.removeAt(position)
    }

    fun rebuild() {
        removeAllViews()
        cells.clear()
        for (i in 0 until getItemCount()) {
            addCellAt(i)
        }
    }

    fun rebindCell(position: Int) {
        onBindCell(position, cells[position])
    }

    fun insertCell(position: Int) {
        // Only positions inside 0 until cells.size are accepted; any other position returns
        // without a change.
        if (position < 0 || position >= cells.size) return
        addCellAt(position)
    }

    fun deleteCell(position: Int) {
        if (position < 0 || position >= cells.size) return
        removeCellAt(position)
    }

    fun getCell(position: Int): VH? =
            if (position < 0 || position >= cells.size) null else cells[position]

    init {
        orientation = VERTICAL
    }

    abstract fun onCreateCell(itemType: Int): VH
    abstract fun onBindCell(cellPosition: Int, cell: VH)
    abstract fun getItemCount(): Int
    abstract fun getViewType(position: Int): Int

    @Suppress("UtilityClassWithPublicConstructor")
    abstract class CellHolder constructor(val view: View)
}
