/*
 * Renders an attachment list as stacked cells by implementing DividedLinearLayout's item-count,
 * cell-creation and binding hooks over itemsAttachment. Each bind fills in the name, extension and
 * size. It may add an unanswered invoice's amount and due date, then shows one of three download
 * states. Taps reach a weakly held Listener, and the outbox flag blocks attachment selection.
 */
package br.com.obnelia.appmail.controllers.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.launcher.DividedLinearLayout
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.AttachmentInvoice
import br.com.obnelia.appmail.model.recyclerview.ItemAttachment
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmOverloads

class AttachmentListLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : DividedLinearLayout<AttachmentListLayout.AttachmentViewHolder>(context, attributeSet, defStyleAttr) {

    companion object {
        /**
         * Shared by every instance and built on first use; formats due dates as two-digit day,
         * two-digit month and four-digit year with a Brazilian Portuguese locale.
         */
        val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")) }

        /**
         * Amount formatter with grouping and exactly two decimals (minimum set here, maximum from
         * the pattern), so 1234.5 becomes 1,234.50 where the default locale groups with commas;
         * its separators follow the default locale, unlike the date formatter.
         */
        val decimalFormat: DecimalFormat by lazy {
            DecimalFormat("#,###.##").apply {
                minimumFractionDigits = 2
            }
        }
    }

    /**
     * Host callbacks, each fired only from click listeners that onBindCell installs.
     */
    interface Listener {
        fun onAttachmentSelected(attachment: Attachment)

        fun onInvoiceCalendarRequested(invoice: AttachmentInvoice)
    }

    /**
     * Held weakly so this view never keeps the host alive; null until setListener runs, and once
     * the host is collected every tap is silently dropped.
     */
    private var listener: WeakReference<Listener>? = null

    /**
     * When true, not-yet-downloaded cells hide the download button and no tap reports a selection;
     * the flag is read again at click time, but button visibility only changes on the next bind.
     */
    var outbox = false

    /**
     * Cell index maps directly to list index here.
     */
    val itemsAttachment: MutableList<ItemAttachment> = ArrayList()

    override fun getViewType(position: Int): Int = 0

    override fun getItemCount(): Int = itemsAttachment.size

    override fun onCreateCell(viewType: Int): AttachmentViewHolder {
        // Inflated with no parent, so the XML root's layout params are not resolved at this point.
        val v = LayoutInflater.from(context).inflate(R.layout.cell_attachment, null, false)
        return AttachmentViewHolder(v)
    }

    override fun onBindCell(cellIndex: Int, cell: AttachmentViewHolder) {
        val attachment = itemsAttachment[cellIndex].attachment
        cell.filename.text = attachment.filename
        cell.extension.text = attachment.extension
        cell.size.text = attachment.sizeText

        // Reset first so a cell that showed an invoice earlier doesn't keep it when bound to an
        // item without one.
        cell.invoiceLayout.visibility = View.GONE

        val invoice = itemsAttachment[cellIndex].attachmentInvoice

        // Only invoices whose isAnswered is still null are shown; any answered value hides the
        // section.
        if (invoice != null && invoice.isAnswered == null) {
            cell.invoiceValue.text = context.getString(R.string.valor_pagamento, decimalFormat.format(invoice.value))

            // invoice.date is taken as milliseconds since the epoch.
            cell.invoiceDueDate.text = context.getString(R.string.valor_vencimento, dateFormat.format(Date(invoice.date)))

            cell.invoiceLayout.visibility = View.VISIBLE
            cell.addCalendarButton.setOnClickListener {
                listener?.get()?.onInvoiceCalendarRequested(invoice)
            }
        }

        when {
            // Checked before isDownloading, so an item flagged as both shows the check mark.
            itemsAttachment[cellIndex].isDownloaded -> {
                cell.progress.visibility = View.INVISIBLE
                cell.downloadButton.visibility = View.INVISIBLE
                cell.checkImage.visibility = View.VISIBLE
                cell.background.setOnClickListener {
                    if (!outbox) {
                        listener?.get()?.onAttachmentSelected(attachment)
                    }
                }
                cell.downloadButton.setOnClickListener(null)
            }
            // While downloading, only the spinner shows and both listeners are cleared, so taps do
            // nothing until the next bind.
            itemsAttachment[cellIndex].isDownloading -> {
                cell.progress.visibility = View.VISIBLE
                cell.downloadButton.visibility = View.INVISIBLE
                cell.checkImage.visibility = View.INVISIBLE
                cell.background.setOnClickListener(null)
                cell.downloadButton.setOnClickListener(null)
            }
            else -> {
                cell.progress.visibility = View.INVISIBLE
                // In the pending state both the row and the download button report the same
                // selection.
                cell.downloadButton.visibility = if (outbox) View.INVISIBLE else View.VISIBLE
                cell.checkImage.visibility = View.INVISIBLE
                cell.background.setOnClickListener {
                    if (!outbox) {
                        listener?.get()?.onAttachmentSelected(attachment)
                    }
                }
                cell.downloadButton.setOnClickListener {
                    if (!outbox) {
                        listener?.get()?.onAttachmentSelected(attachment)
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; the caller must keep its own strong reference, or callbacks
     * stop.
     */
    fun setListener(listener: Listener) {
        this.listener = WeakReference(listener)
    }

    /**
     * Looks each view up once per inflated cell; the casts throw if the layout lacks an id or uses
     * another view class.
     */
    class AttachmentViewHolder(v: View) : DividedLinearLayout.CellHolder(v) {
        val background = v.findViewById<View>(R.id.lnBackground) as LinearLayout
        val extension = v.findViewById<View>(R.id.txtExtension) as TextView
        val filename = v.findViewById<View>(R.id.txtFilename) as TextView
        val size = v.findViewById<View>(R.id.txtSize) as TextView
        val progress = v.findViewById<View>(R.id.progressDownload) as ProgressBar
        val downloadButton = v.findViewById<View>(R.id.imgBtnDownload) as ImageButton
        val checkImage = v.findViewById<View>(R.id.imgCheck) as ImageView

        val invoiceLayout = v.findViewById<View>(R.id.lnInvoice) as ConstraintLayout
        val invoiceValue = v.findViewById<View>(R.id.txtInvoiceValue) as TextView
        val invoiceDueDate = v.findViewById<View>(R.id.txtInvoiceDueDate) as TextView
        val addCalendarButton = v.findViewById<View>(R.id.btnAddCalendar) as Button
    }

    init {
        // Turns off the base class's divisor flag for this list.
        withDivisor = false
    }
}
