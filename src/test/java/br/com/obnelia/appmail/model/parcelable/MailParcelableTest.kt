/*
 * Writes a Mail into a Parcel through MailParcelable, rewinds it and reads it back through
 * createFromParcel, checking that the body and the snippet survive the round trip.
 */
package br.com.obnelia.appmail.model.parcelable

import android.os.Parcel
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.Person
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A mail handed on in a Parcel, as an intent extra or saved state carries it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MailParcelableTest {

    @Test
    fun aMailComesOutOfAParcelWithItsSnippet() {
        // The last positional argument is set to the same text the snippet assertion expects.
        val mail = Mail(
            7, Person("a@x"), listOf(Person("b@x")), "Assunto", false, false, false, false, true,
            "20240101120000", false, false, "<p>corpo</p>", MimeTypeMail.HTML.value, null, null, null, null, "corpo"
        )
        val parcel = Parcel.obtain()
        MailParcelable(mail).writeToParcel(parcel, 0)
        // Reading starts at the current position, so without rewinding to 0 the read would begin
        // at the end of the written data.
        parcel.setDataPosition(0)

        val read = MailParcelable.createFromParcel(parcel).mail!!

        assertEquals("<p>corpo</p>", read.body)
        assertEquals("corpo", read.snippet)
    }
}
