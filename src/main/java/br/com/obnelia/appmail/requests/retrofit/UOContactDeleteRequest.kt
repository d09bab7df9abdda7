/*
 * Sends a request to delete contacts by email address and reports the result to an optional
 * listener on the main thread. The base request receives the listener, or the service name when no
 * listener is given. EmptyCallbackListener is registered at construction. The listener is held
 * weakly, so once it has been collected its callbacks are skipped.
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

class UOContactDeleteRequest(
        listener: Listener? = null,
        val contacts: List<Contact> = emptyList()
) : UORetrofitBaseRequest<JsonElement, Unit>(listener ?: SERVICE_NAME) {

    /**
     * Built once at construction, so email changes made afterwards are not sent.
     */
    private val emailsToDelete: List<String> = contacts.map { it.email }
    private val weakViewListener = WeakReference(listener)
    private val contactService: ContactService = httpProvider.create(ContactService::class.java)

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> {
        val request = ContactData.DeleteRequest(emailsToDelete)
        return contactService.delete(request)
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread { weakViewListener.get()?.onDeletedContactError(error) }
    }

    override fun success(result: Unit) {
        // The result is Unit, so the contacts handed over are the ones passed in, copied into a
        // new mutable list.
        executeOnMainThread { weakViewListener.get()?.onDeletedContact(contacts.toMutableList()) }
    }

    interface Listener {
        fun onDeletedContact(deleted: MutableList<Contact>)
        fun onDeletedContactError(error: Error)
    }

    companion object {
        const val SERVICE_NAME = "contact_delete"
        /**
         * "[contact_delete]" resolves through ParserUriUtil to the remote config key
         * "services_contact_delete".
         */
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }

}
