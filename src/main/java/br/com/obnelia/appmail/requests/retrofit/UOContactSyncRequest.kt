/*
 * Sends the given contacts for synchronization and hands the persons the server returns to an
 * optional listener on the main thread. The response JSON is parsed into ContactData.Person items
 * by a single ContactSyncAdapter that all instances share through the companion. Those items are
 * then mapped to Person models. Errors pass through the base class handling before reaching the
 * listener. The listener is held weakly, so it receives nothing once collected.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.ContactSyncAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.ContactData
import br.com.obnelia.appmail.requests.retrofit.service.ContactService
import retrofit2.Call
import com.google.gson.JsonElement
import java.lang.ref.WeakReference

class UOContactSyncRequest(
        listener: Listener?,
        val contacts: List<Contact> = emptyList()) : UORetrofitBaseRequest<JsonElement, List<ContactData.Person>>(listener ?: SERVICE_NAME) {
    companion object {
        const val SERVICE_NAME = "contact_sync"
        /**
         * "[contact_sync]" resolves through ParserUriUtil to the config key
         * "services_contact_sync".
         */
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
        val adapter = ContactSyncAdapter()
    }

    private val contactService: ContactService = httpProvider.create(ContactService::class.java)
    /**
     * Weak so a pending request does not keep the listener alive.
     */
    private val weakViewListener: WeakReference<Listener> = WeakReference(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        val request = ContactData.Mapper.toSyncRequest(contacts)
        return contactService.sync(request)
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread { weakViewListener.get()?.onContactSyncError(error) }
    }

    override fun success(result: List<ContactData.Person>) {
        // Mapping runs on the thread that delivers the result; only the listener call is posted to
        // the main thread.
        val persons = ContactData.Mapper.fromResponse(result)
        executeOnMainThread { weakViewListener.get()?.onContactSyncSuccess(persons) }
    }

    interface Listener {
        fun onContactSyncSuccess(contacts: List<Person>)
        fun onContactSyncError(error: Error)
    }
}
