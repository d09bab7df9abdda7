/*
 * Builds the draft list for one account by merging a remote draft request with drafts stored
 * locally. fetchDrafts enqueues the request. On success it drops remote drafts that already have a
 * local copy and deletes local drafts whose remote copy has vanished. It then passes both sets to
 * the callback in a DraftData. Errors are forwarded unchanged, and the cache flag is not passed
 * on.
 */
package app.attachment

import app.login.AccountManager
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailDraft
import br.com.obnelia.appmail.model.DraftData
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.appmail.requests.retrofit.UODraftListRequest

class DraftList(private val email: String) {

    interface DraftCallback<T> {
        fun onSuccess(data: T)
        fun onError(error: Error)
    }

    fun fetchDrafts(folder: Folder, callback: DraftCallback<DraftData>, page: Int? = null, refresh: Boolean? = null) {
        UODraftListRequest(email, folder, page, refresh, object : UODraftListRequest.Listener {

            override fun onMailListSuccess(mails: Array<MailPreview>, isLastPage: Boolean, isFromCache: Boolean, hasLocalDraftUpdates: Boolean, hasRemoteUpdates: Boolean) {
                // Reads drafts of the email passed in.
                val localDrafts = loadDrafts()

                // Remote drafts that are already stored locally are left out
                val filteredRemote = mails.filter { mail ->
                    localDrafts.none { it.remoteUid != null && it.remoteUid?.toInt() == mail.uid }
                }

                // Local drafts whose remote copy no longer exists are deleted
                val distinctLocal = when (page != null) {
                    true -> emptyList()
                    else -> localDrafts.filter { local ->
                        val existsRemotely = local.remoteUid?.let { uid ->
                            mails.any { it.uid == uid.toInt() }
                        } ?: true

                        when (existsRemotely) {
                            true -> true
                            else -> {
                                AppLogger.instance.info("getDraftList", "Removing draft[${local.id}] remote-uid[${local.remoteUid}]")
                                // Its files are removed before its database row, and returning
                                // false also keeps it out of the result.
                                local.removeMailFromFiles()
                                AppMail.db.mailDraftDao().remove(local)
                                false
                            }
                        }
                    }
                }

                callback.onSuccess(
                    DraftData(
                        filteredRemote.toTypedArray(),
                        toItemBoxes(distinctLocal),
                        isFromCache,
                        isLastPage,
                        hasLocalDraftUpdates,
                        hasRemoteUpdates
                    )
                )
            }

            override fun onMailListError(error: Error, isFromCache: Boolean) {
                callback.onError(error)
            }

        }).enqueue()
    }

    private fun loadDrafts(): List<MailDraft> {
        return AppMail.db.mailDraftDao().getList(email)
    }

    private fun toItemBoxes(list: List<MailDraft>): List<ItemBox> {
        // Reverses the DAO's order, then drops drafts lacking a mail or an id before wrapping each
        // pair in an ItemBox.
        return list.asReversed()
            .mapNotNull { it.mail?.let { itMail -> itMail to it.id } }
            .mapNotNull { (mail, id) -> id?.let { mail to it } }
            .map { (mail, id) -> ItemBox(mail, id) }
    }
}
