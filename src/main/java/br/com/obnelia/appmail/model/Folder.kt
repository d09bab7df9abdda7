/*
 * Models one mail folder parsed from JSON, using the Gson names in the annotations. It turns the
 * raw type string into a label, an icon, a sort position and an unread badge, each by comparing
 * folderType against FolderType.value strings, so types the enum does not list fall through to the
 * user-folder behaviour. Hierarchy is encoded in folderName with dots, which displayName,
 * countPathLevels and path split on. The companion builds the app's own virtual folders, two of
 * which query the database on each call.
 */
package br.com.obnelia.appmail.model

import app.login.AccountManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.access.FolderAccess
import br.com.obnelia.mail.uolhost.R
import com.google.gson.annotations.SerializedName

class Folder(
        @SerializedName("folder_name")
        override var folderName: String,
        @SerializedName("folder_type")
        val folderType: String,
        @SerializedName("has_subfolders")
        val hasSubfolders: Boolean,
        @SerializedName("unread_count")
        var unreadCount: Int
) : FolderAccess {

    override fun userEmail(): String = AccountManager.currentEmail

    /**
     * SPAM reads its label from AppMail.context when the enum class is first initialized, which
     * creates every constant at once, so the context must be ready before any FolderType is
     * touched.
     */
    enum class FolderType(val value: String, private val text: String) {
        USER("user", ""),
        INBOX("inbox", "Caixa de entrada"),
        SENT("sent", "Enviados"),
        DRAFT("draft", "Rascunhos"),
        TRASH("trash", "Lixeira"),
        SPAM(
                "spam",
                AppMail.context.getString(R.string.quarentena)
        ),
        OUTBOX("outbox", "Caixa de saída"),
        STARRED("starred", "Destacados"),
        UNREAD("unread", "Não lidos");

        val displayName: String
            get() = text

        override fun toString() = value
    }

    /**
     * Special types get their fixed label; USER is not matched here, so its empty label never
     * shows and user or unknown types show the last dot segment, e.g. "Work.Projects" gives
     * "Projects" and a name with no dot is shown whole.
     */
    fun displayName(): String {
        return when (folderType) {
            FolderType.INBOX.value -> FolderType.INBOX.displayName
            FolderType.SENT.value -> FolderType.SENT.displayName
            FolderType.DRAFT.value -> FolderType.DRAFT.displayName
            FolderType.TRASH.value -> FolderType.TRASH.displayName
            FolderType.SPAM.value -> FolderType.SPAM.displayName
            FolderType.OUTBOX.value -> FolderType.OUTBOX.displayName
            FolderType.STARRED.value -> FolderType.STARRED.displayName
            FolderType.UNREAD.value -> FolderType.UNREAD.displayName
            else -> folderName.split(".").last()
        }
    }

    /**
     * Depth as the number of dots: "A.B.C" gives 2, a root name gives 0.
     */
    val countPathLevels: Int
        get() = folderName.count { it == '.' }

    /**
     * Starts from the generic folder icon; a user folder switches to ic_folder_file only when it
     * has subfolders, and unlisted types keep the generic icon.
     */
    fun getFolderImageResourceId(): Int {
        var drawable = R.drawable.ic_folder
        when (folderType) {
            FolderType.USER.value -> {
                if (hasSubfolders) {
                    drawable = R.drawable.ic_folder_file
                }
            }
            FolderType.INBOX.value -> {
                drawable = R.drawable.ic_inbox
            }
            FolderType.SENT.value -> {
                drawable = R.drawable.ic_send
            }
            FolderType.DRAFT.value -> {
                drawable = R.drawable.ic_drafts
            }
            FolderType.TRASH.value -> {
                drawable = R.drawable.ic_trash
            }
            FolderType.SPAM.value -> {
                drawable = R.drawable.ic_quarentena
            }
            FolderType.OUTBOX.value -> {
                drawable = R.drawable.ic_outbox
            }
            FolderType.STARRED.value -> {
                drawable = R.drawable.ic_starred
            }
            FolderType.UNREAD.value -> {
                drawable = R.drawable.ic_unread
            }
        }
        return drawable
    }

    /**
     * Sort key: special folders take 0 to 7 while user and unknown types all share 8, so this key
     * alone does not order them among themselves.
     */
    fun getOrder(): Int {
        return when (folderType) {
            FolderType.INBOX.value -> 0
            FolderType.UNREAD.value -> 1
            FolderType.STARRED.value -> 2
            FolderType.SPAM.value -> 3
            FolderType.DRAFT.value -> 4
            FolderType.SENT.value -> 5
            FolderType.TRASH.value -> 6
            FolderType.OUTBOX.value -> 7
            else -> 8
        }
    }

    // Parent path including the trailing dot, or empty for a root folder
    val path: String get() {
        val index = folderName.lastIndexOf('.')
        // A dot at index 0 also counts as no parent, so ".x" yields "" while "A.B.C" yields
        // "A.B.".
        return if (index <= 0) {
            ""
        } else {
            "${folderName.substring(0, index)}."
        }
    }

    /**
     * Values from 1 to 99 are shown as is, 100 or more are capped to "+99", and zero or negative
     * give an empty string.
     */
    fun unreadCountText(): String {
        return when (unreadCount) {
            in 1..99 -> unreadCount.toString()
            in 100..Int.MAX_VALUE -> "+99"
            else -> ""
        }
    }

    fun isDraft() = folderType == FolderType.DRAFT.value

    fun isOutbox() = folderType == FolderType.OUTBOX.value

    fun isOutboxOrDraft() = isOutbox() || isDraft()

    /**
     * True when there is no dot after the first character of folderName.
     */
    fun isRoot() = path.isBlank()

    fun isStarred() = folderType == FolderType.STARRED.value

    fun isUnread() = folderType == FolderType.UNREAD.value

    fun isUser() = folderType == FolderType.USER.value

    companion object {

        /**
         * Draft and outbox both take mailSendDao().count for the current account, so they show the
         * same number.
         */
        fun folderDraft() = Folder(
                "Drafts",
                FolderType.DRAFT.value,
                false,
                AppMail.db.mailSendDao().count(AccountManager.currentEmail)
        )

        fun folderInbox() = Folder(
                "INBOX",
                FolderType.INBOX.value,
                false,
                0
        )

        fun folderOutbox() = Folder(
                "send_app",
                FolderType.OUTBOX.value,
                false,
                AppMail.db.mailSendDao().count(AccountManager.currentEmail)
        )

        fun folderStarred() = Folder(
                "starred_app",
                FolderType.STARRED.value,
                false,
                0
        )

        fun folderUnread() = Folder(
                "unread_app",
                FolderType.UNREAD.value,
                false,
                0
        )
    }

}
