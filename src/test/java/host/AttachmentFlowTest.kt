/*
 * Drives a mail with one PDF attachment through the app on a pt-BR device, in two tests: the
 * pay-slip box in the reader, and the download that then shows in the downloads list. openMail
 * builds the PDF in memory, has the host deliver it, launches the app, waits for the inbox and
 * opens the first row. Its before callback gets the delivered uid and runs before launch, so
 * whatever it stores is in place when the reader first renders the mail. Each test then acts on
 * the returned reader ViewPager and asserts the Boolean that host.pump returns for each condition
 * it waits for.
 */
package host

import android.content.Intent
import android.provider.CalendarContract.Events
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.barcode.BankBarcode
import app.preferences.PreferenceKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.AttachmentActivity
import br.com.obnelia.appmail.AttachmentPreviewActivity
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.mail.uolhost.R
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A mail's attachments on a Brazilian device: the pay-slip box of the reader and the download to the downloads list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rBR")
class AttachmentFlowTest {

    /**
     * Built anew in setUp, so each test starts from a fresh AppHost.
     */
    private lateinit var host: AppHost
    /**
     * Returned by storeAccount and passed as token to AppHost.http for the mail/detail call in the
     * pay-slip test.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        host = AppHost()
        token = AppHost.storeAccount("ana@mail.test", "ana-secret")
        // Marks the onboarding as seen, so launch can reach the mailbox.
        AppMail.preferences.putBoolean(PreferenceKey.ONBOARDING_FINISH, true)
    }

    /** Delivers a mail with one PDF to ana ([before] gets its uid) and opens it; the reader. */
    private fun openMail(subject: String, filename: String, before: (uid: Int) -> Unit = {}): View {
        // A one-page blank PDF saved into memory; use closes the document once it is saved.
        val pdf = ByteArrayOutputStream().also { out -> PDDocument().use { it.addPage(PDPage()); it.save(out) } }
        // The subject and file name are placed in the JSON text as they are, so they must contain
        // no quote or backslash.
        val mail = """{"email":"ana@mail.test","from":{"email":"bruno@mail.test"},"subject":"$subject","body":"Segue.",
            "attachments":[{"filename":"$filename","media_type":"application/pdf",
            "data":"${Base64.getEncoder().encodeToString(pdf.toByteArray())}"}]}"""
        // The uid comes from the delivery answer.
        before(JSONObject(AppHost.admin("deliver", mail).body).getInt("uid"))
        host.launch()
        // Waits for the inbox to list the subject and the host to be idle before the row is
        // clicked.
        assertTrue(host.pump { host.activity is BoxActivity && subject in host.texts() && host.idle() })
        // Clicks the content view of the first row found in the list under R.id.frame.
        host.find<RecyclerView>(host.activity!!.findViewById(R.id.frame))!!.findViewById<View>(R.id.constraintContent).performClick()
        val reader = host.activity!!.findViewById<ViewPager>(R.id.pager)
        // The attachment's file name in the reader shows that the mail has opened.
        assertTrue(host.pump { filename in host.texts(reader) })
        return reader
    }

    @Test
    fun invoiceBoxShowsForAFuturePaySlipUntilItsEventIsInTheCalendar() {
        // Thirty days ahead keeps the slip in the future, which the box needs.
        val due = LocalDate.now().plusDays(30)
        val reader = openMail("Boleto de janeiro", "boleto.pdf") { uid ->
            // the invoice job's reading of the pay-slip: bank 001, R$ 150,75, due in 30 days
            val detail = AppHost.http("POST", "mail/detail", """{"login":"ana@mail.test","folder_name":"INBOX","mail_uid":$uid}""", token = token)
            // The server's cid for the first attachment, needed to build the barcode key the same
            // way for this attachment.
            val cid = JSONObject(detail.body).getJSONObject("result").getJSONObject("mail").getJSONArray("attachments").getJSONObject(0).getString("cid")
            // The factor counts days from a fixed base, so the barcode's due date follows due on
            // any run date.
            val factor = 1000 + ChronoUnit.DAYS.between(LocalDate.of(2025, 2, 22), due)
            // The key joins folder, uid, cid and file name; in the code, the digits 0000015075 are
            // the R$ 150,75 that the box shows.
            val barcode = BankBarcode("INBOX${uid}${cid}boleto.pdf", "00193${factor}0000015075" + "0".repeat(25))
            // Written straight into the app's database, as if the invoice job had read the slip.
            AppMail.db.attachmentBarcodeDao().add(barcode.toModel2())
        }
        // dd/MM/yyyy matches the pt-BR qualifier set on the class.
        val box = listOf("Valor: R$ 150,75", "Vencimento: " + due.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "Adicionar à agenda")
        assertTrue(host.pump { host.texts(reader).containsAll(box) })

        reader.findViewById<Button>(R.id.btnAddCalendar).performClick()
        // The click asks for calendar permissions, which this grants.
        host.allowRequestedPermissions()

        // None of the box's lines stays once the event has been added.
        assertTrue(host.pump { host.texts(reader).none { it in box } })
        // the event is in the device's calendar
        assertEquals(1, AppMail.context.contentResolver.query(Events.CONTENT_URI, null, null, null, null)!!.use { it.count })
    }

    @Test
    fun downloadedAttachmentIsInTheDownloadsList() {
        val reader = openMail("Relatório", "relatorio.pdf")
        reader.findViewById<View>(R.id.imgBtnDownload).performClick()
        // The download button opens the preview activity first.
        assertTrue(host.pump { host.activity is AttachmentPreviewActivity })
        // the app asks for the media permissions before it downloads
        host.allowRequestedPermissions()
        // The open button shows once the download has completed.
        assertTrue(host.pump { host.activity!!.findViewById<View>(R.id.btnOpen).isShown })

        // Opens the downloads list directly, starting from the preview activity.
        host.activity!!.startActivity(Intent(host.activity, AttachmentActivity::class.java))

        assertTrue(host.pump { host.activity is AttachmentActivity && "relatorio.pdf" in host.texts() })
    }
}
