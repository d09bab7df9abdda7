/*
 * Uploads one locally saved mail draft to the server and writes the uid the server returns back
 * into the draft row. enqueue starts it as unique work named per draft id. doWork loads the draft,
 * maps it, uploads it and stores the uid; a missing or unmappable draft fails, and an upload error
 * retries.
 */
package br.com.obnelia.appmail.worker

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailDraft
import br.com.obnelia.appmail.requests.retrofit.UOSaveDraftRequest
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.data.UOResponseJson
import app.logging.AppLogger
import app.mail.send.MailDraftMapper
import app.mail.send.MailSendMapping

class SaveDraftWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    private val draftLocalId : Long
        get() {
            // Reads the draft id under the same key that enqueue writes; -1 when absent.
            return  inputData.getLong("key.user.emails", -1)
        }

    private fun loadDraft() : MailDraft? {
        val draftId = draftLocalId
        // A negative id skips the database and leads to failure.
        if (draftId < 0) return null
        return AppMail.db.mailDraftDao().get(draftId)
    }

    private fun failWork(reason : String) : Result {
        AppLogger.instance.warn("doWork", "Error do work of draft[$draftLocalId] message[$reason]")
        return Result.failure()
    }

    private fun uploadDraft(draft: MailDraft, sendMail: MailSendMapping) : Long {
        return runCatching {
            // A draft without a remote uid is sent with -1; once a run stores a uid, later saves
            // of the same draft send it.
            val request = UOSaveDraftRequest(draft.email, draft.remoteUid ?: -1, sendMail)
            val response = request.doRequest().execute()

            val responseJson = SimpleJsonCallbackListener.JSON_CONVERTER.fromJson(response.body(), UOResponseJson::class.java)
            // A missing result or an error flag yields -1, as does any exception below.
            if (responseJson.result == null || responseJson.isError) {
                -1
            }else {
                val data = SimpleJsonCallbackListener.JSON_CONVERTER.fromJson(responseJson.result, MailData.SavedDraft::class.java)
                data.uid
            }
        }.getOrElse {
            AppLogger.instance.error("saveDraftRemote","Error to save draft", it)
            -1
        }
    }

    override fun doWork(): Result {
        val draft = loadDraft() ?: return failWork("Error to load draft from database")
        val parsed = MailDraftMapper.toMapping(draft) ?: return failWork("Error to parse draft")

        AppLogger.instance.debug("doWork", "Initializing upload of draft[local_id=${draft.id}][${draft.remoteUid}]")
        val uid =  uploadDraft(draft, parsed)
        // Any negative uid counts as a failed upload and is retried.
        return if(uid < 0) {
           Result.retry()
        } else {
            AppLogger.instance.debug("doWork", "UID[$uid] was generated to local_id[${draft.id}]")
            // The row is updated only after a successful upload, so a retry starts again from the
            // stored draft.
            draft.remoteUid = uid
            AppMail.db.mailDraftDao().update(draft)
            Result.success()
        }
    }

    companion object {
        fun enqueue(draftId: Long, context: Context) {
            val builder = OneTimeWorkRequest.Builder(SaveDraftWorker::class.java)
            val input = Data.Builder()
            input.putLong("key.user.emails",draftId)
            val data = input.build()

            // Asks to run expedited, falling back to ordinary work when the expedited quota is
            // used up.
            builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            builder.setInputData(data)
            val workInstance = builder.build()
            WorkManager.getInstance(context).run {
                // APPEND_OR_REPLACE queues saves of one draft under one unique name, so they run one after
                // another in order. If the work before it failed, the new work starts a fresh
                // chain.
                beginUniqueWork(getWorkName(draftId), ExistingWorkPolicy.APPEND_OR_REPLACE, workInstance)
            }.enqueue()
        }

        fun getWorkName(id : Long) : String {
            // There is one name per draft id, e.g. 42 gives "save_draft_process_of_42", so saves
            // of different drafts queue separately.
            return "save_draft_process_of_${id}"
        }
    }
}
