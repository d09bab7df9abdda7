/*
 * Sends the given contacts as an update. The response body is ignored through
 * EmptyCallbackListener, so it reports back the same contacts it sent. Success and error reach a
 * weakly held listener on the main thread. Errors pass through the base class handling first.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.ContactData
import br.com.obnelia.appmail.requests.retrofit.service.ContactService
import retrofit2.Call
import com.google.gson.JsonElement
import java.lang.ref.WeakReference

class UOContactUpdateRequest(
        listener: Listener? = null,
        val contacts: List<Contact> = emptyList()) : UORetrofitBaseRequest<JsonElement, Unit>(listener ?: SERVICE_NAME) {

    private val weakViewListener: WeakReference<Listener> = WeakReference(listener)
    private val contactService: ContactService = httpProvider.create(ContactService::class.java)

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> {
        // The request body is built only when the call is created, from the contacts given at
        // construction.
        val request = ContactData.Mapper.toUpdateRequest(contacts)
        return contactService.update(request)
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread { weakViewListener.get()?.onUpdatedContactError(error) }
    }

    override fun success(result: Unit) {
        // Hands over a new mutable copy, so the listener cannot alter this request's contacts
        // list.
        executeOnMainThread { weakViewListener.get()?.onUpdatedContact(contacts.toMutableList()) }
    }

    interface Listener {
        fun onUpdatedContact(contacts: MutableList<Contact>)
        fun onUpdatedContactError(error: Error)
    }

    companion object {
        const val SERVICE_NAME = "contact_update"
        /**
         * "[contact_update]" resolves through ParserUriUtil to the config key
         * "services_contact_update".
         */
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }

}
