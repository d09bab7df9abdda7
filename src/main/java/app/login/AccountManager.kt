/*
 * Keeps per-account settings, encrypted credentials and login cookies in the app preferences under
 * "key#email" names built by AccountKey, plus the set of account e-mails and which one is current.
 * Tokens and cookies pass through TokenCipher on every write and read. Decrypted tokens are also
 * kept in an in-memory map, so getToken decrypts each one once until setToken, addAccount or a
 * removal replaces or drops it. addAccount stores credentials, extends the account list, makes the
 * account current and subscribes it to push. removeAccount undoes this for one account, or calls
 * removeAllAccounts to wipe everything when no more than one account exists.
 */
package app.login

import android.os.Build
import app.attachment.PdfToImageTask
import app.cache.KeyguardGate
import app.cache.ProfileImageCache
import app.cache.PushTokenManager
import app.cache.TokenCipher
import app.cache.WriteMailShortcuts
import app.launcher.AttachmentManager
import app.launcher.CalendarSync
import app.logging.AppLogger
import app.mailerror.ErrorNotificationHelper
import app.notification.MailNotifier
import app.preferences.PreferenceKey
import app.preferences.getPreferenceString
import app.preferences.getPreferenceStringSet
import app.preferences.putPreferenceString
import app.preferences.putPreferenceStringSet
import app.mail.send.SendMailManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailDocumentManager
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.LoginV3Data
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarViewFormat
import br.com.obnelia.appmail.requests.retrofit.UOMailAttachmentRequest
import calendar2.ViewMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.Date
import java.util.GregorianCalendar

/**
 * KoinComponent lets removeAllAccounts resolve SendMailManager through get().
 */
object AccountManager : KoinComponent {

    /**
     * Cache of decrypted tokens by e-mail
     */
    private val tokenCache = mutableMapOf<String, String>()

    /**
     * Reads the stored e-mail set on every access, so it reflects adds and removals at once.
     */
    val hasAccounts get() = emails.isNotEmpty()

    /**
     * The [Account] of the current e-mail
     */
    val account get() = Account(currentEmail, getName(currentEmail))

    /**
     * The e-mail of the active account
     */
    val currentEmail get() = AppMail.preferences.getPreferenceString(PreferenceKey.CURRENT_EMAIL)

    /**
     * A fresh read on each access; writers copy it with toMutableSet before changing it, as
     * addAccount does.
     */
    val emails get() = AppMail.preferences.getPreferenceStringSet(PreferenceKey.EMAILS)

    /**
     * Returns "" when nothing was stored for this account.
     */
    fun getInternalEmail(email: String): String =
        AppMail.preferences.getString(AccountKey.INTERNAL_EMAIL.keyFor(email), "")

    /**
     * A stored 0 and a missing entry both come back as null, so callers cannot tell them apart.
     */
    fun getLastRefreshOauth(email: String): Long? =
        AppMail.preferences.getLong(AccountKey.LAST_REFRESH_OAUTH.keyFor(email), 0L).takeIf { it != 0L }

    /**
     * GregorianCalendar() starts at the current time, so this records "now" in epoch milliseconds.
     */
    fun setLastRefreshOauth(email: String) {
        val calendar = GregorianCalendar()
        AppMail.preferences.putLong(AccountKey.LAST_REFRESH_OAUTH.keyFor(email), calendar.timeInMillis)
    }

    /**
     * Returns a clear text token.
     *
     * The stored token is decrypted on first access and cached.
     */
    @Synchronized
    fun getToken(email: String): String {
        // Decrypts only on a cache miss; once an entry exists it is returned as is until setToken,
        // addAccount, removeAccount or removeAllAccounts changes the map.
        if (tokenCache.containsKey(email).not()) {
            val encryptedToken = AppMail.preferences.getString(AccountKey.TOKEN.keyFor(email))
            tokenCache[email] = TokenCipher.instance.decrypt(encryptedToken)
        }

        // orEmpty only satisfies the map's nullable lookup type.
        return tokenCache[email].orEmpty()
    }

    /**
     * -1 means no timestamp was ever written; addAccount and setToken write one through
     * updateTokenTimestamp.
     */
    fun getTokenUpdatedAt(email: String): Long =
        AppMail.preferences.getLong(AccountKey.TOKEN_UPDATED_AT.keyFor(email), -1)

    /**
     * Date().time is the current epoch time in milliseconds.
     */
    private fun updateTokenTimestamp(email: String) {
        AppMail.preferences.putLong(AccountKey.TOKEN_UPDATED_AT.keyFor(email), Date().time)
    }

    fun getSignature(email: String): String {
        return AppMail.preferences.getString(AccountKey.SIGNATURE.keyFor(email), "")
    }

    fun getName(email: String): String {
        return AppMail.preferences.getString(AccountKey.NAME.keyFor(email), "")
    }

    fun getUnreadCount(email: String): Int {
        return AppMail.preferences.getInt(AccountKey.UNREAD_COUNT.keyFor(email), 0)
    }

    /**
     * -1 means no sync position has been stored yet.
     */
    fun getNewsletterLastUidSync(email: String): Long =
        AppMail.preferences.getLong(AccountKey.NEWSLETTER_LAST_UID_SYNC.keyFor(email), -1)

    /**
     * Three states: true, false, or null when the key was never written, which clearStaleCookies
     * uses to find accounts without a stored choice.
     */
    fun getNotificationEnabled(email: String): Boolean? {
        val enabledKey = AccountKey.NOTIFICATION_ENABLE.keyFor(email)
        return if (AppMail.preferences.contains(enabledKey)) {
            AppMail.preferences.getBoolean(enabledKey)
        } else {
            null
        }
    }

    /**
     * Defaults to false; removal of the account writes false back explicitly.
     */
    fun isShowedQuotaIsEnding(email: String): Boolean {
        return AppMail.preferences.getBoolean(AccountKey.SHOWED_QUOTA_IS_ENDING.keyFor(email), false)
    }

    /**
     * Moves the legacy single-account entries to the per-account keys
     * and clears the legacy entries afterwards.
     */
    internal fun restoreLegacyAccount() {
        // Reads the old unscoped keys "email", "token" and "signature"; e-mail and token were
        // stored encrypted, the signature in clear text.
        val tokenCipher = TokenCipher.instance
        val preferences = AppMail.preferences

        val email = tokenCipher.decrypt(preferences.getString("email", ""))
        val token = tokenCipher.decrypt(preferences.getString("token", ""))
        val signature = preferences.getString("signature", "")

        // Both e-mail and token are needed to restore the account
        if (email.isBlank() || token.isBlank()) return

        // Goes through addAccount, so the restored account is re-encrypted under its per-account
        // key, made current and subscribed to push.
        addAccount(
            email = email,
            token = token,
            signature = signature
        )

        // Runs only after a successful restore; the legacy entries are blanked rather than
        // removed, and the old global search suggestions are emptied.
        preferences.run {
            putString("email", "")
            putString("token", "")
            putString("signature", "")
            putStringSet("mail_search_suggestions", emptySet())
        }
    }

    /**
     * Update PushToken subscriptions for old accounts.
     */
    internal fun clearStaleCookies() {
        // Subscribes push only for accounts whose notification preference was never stored; any
        // account with a stored true or false is skipped.
        emails.forEach { email ->
            if (getNotificationEnabled(email) == null) PushTokenManager.instance.subscribePushToken(email)
        }
    }

    /**
     * Stores the account's token and signature, adds it to the account list and makes it current
     */
    @Synchronized
    internal fun addAccount(
        email: String,
        token: String,
        signature: String = AppMail.configFirebaseManager.get<String>("constants_signature_default") ?: ""
    ) {
        // Security: encrypt token before storing it
        val encryptedToken = TokenCipher.instance.encrypt(token)

        // Add account to preferences
        AppMail.preferences.run {
            // The token goes in encrypted; the clear value is kept only in tokenCache below.
            putString(AccountKey.TOKEN.keyFor(email), encryptedToken)
            updateTokenTimestamp(email)
            putString(AccountKey.SIGNATURE.keyFor(email), signature)
            // Adding to a set means re-adding an existing e-mail leaves the list unchanged while
            // its token and signature are overwritten.
            val newEmails = emails.toMutableSet()
            newEmails.add(email)
            putPreferenceStringSet(PreferenceKey.EMAILS, newEmails)
        }

        // Making the new account current before caching lets the next getToken for it skip
        // decryption.
        setCurrentEmail(email)
        tokenCache[currentEmail] = token
        PushTokenManager.instance.subscribePushToken(email)
    }

    @Synchronized
    internal fun switchAccount(email: String): Boolean {
        // Switches only to an e-mail already in the list; otherwise returns false and the current
        // account stays as it was.
        AppLogger.debug("CHANGE_USER", "email $email")
        return if (emails.contains(email)) {
            setCurrentEmail(email)
            true
        } else false
    }

    fun setInternalEmail(email: String, internalEmail: String) {
        AppMail.preferences.putString(AccountKey.INTERNAL_EMAIL.keyFor(email), internalEmail)
    }

    fun setName(email: String, name: String) {
        AppMail.preferences.putString(AccountKey.NAME.keyFor(email), name)
    }

    /**
     * Once written, getNotificationEnabled stops returning null, so clearStaleCookies no longer
     * resubscribes this account.
     */
    internal fun setNotificationEnabled(email: String, enable: Boolean) {
        AppMail.preferences.putBoolean(AccountKey.NOTIFICATION_ENABLE.keyFor(email), enable)
    }

    fun setNewsletterLastUidSync(email: String, lastUid: Long) {
        AppMail.preferences.putLong(AccountKey.NEWSLETTER_LAST_UID_SYNC.keyFor(email), lastUid)
    }

    internal fun setShowedQuotaIsEnding(email: String, showedQuotaIsEnding: Boolean) {
        AppMail.preferences.putBoolean(AccountKey.SHOWED_QUOTA_IS_ENDING.keyFor(email), showedQuotaIsEnding)
    }

    /**
     * Stores [value] as the current e-mail unless it is blank
     */
    @Synchronized
    internal fun setCurrentEmail(value: String) {
        // Blank values are ignored, so this cannot clear the current account; removeAccount and
        // removeAllAccounts write the empty value directly instead.
        if (value.isNotBlank()) {
            AppMail.preferences.putPreferenceString(PreferenceKey.CURRENT_EMAIL, value)
        }
    }

    /**
     * Cookies count as present only when all three encrypted values are non-empty; one empty part
     * returns null.
     */
    fun getLoginCookies(email: String): LoginV3Data? {
        val preferences = AppMail.preferences

        val encryptedSess = preferences.getString(AccountKey.COOKIE_SESS.keyFor(email))
        val encryptedDna = preferences.getString(AccountKey.COOKIE_DNA.keyFor(email))
        val encryptedUa = preferences.getString(AccountKey.COOKIE_USER_AGENT.keyFor(email))

        // clearLoginCookies writes empty strings, which this check turns into null.
        if (encryptedSess.isEmpty() || encryptedDna.isEmpty() || encryptedUa.isEmpty()) return null

        return LoginV3Data(
            sess = TokenCipher.instance.decrypt(encryptedSess),
            dna = TokenCipher.instance.decrypt(encryptedDna),
            userAgent = TokenCipher.instance.decrypt(encryptedUa)
        )
    }

    @Synchronized
    fun saveLoginCookies(email: String, loginV3Data: LoginV3Data) {
        // Each part is encrypted on its own, matching the separate decrypt calls in
        // getLoginCookies.
        val encryptedSess = TokenCipher.instance.encrypt(loginV3Data.sess)
        val encryptedDna = TokenCipher.instance.encrypt(loginV3Data.dna)
        val encryptedUa = TokenCipher.instance.encrypt(loginV3Data.userAgent)

        AppMail.preferences.run {
            putString(AccountKey.COOKIE_SESS.keyFor(email), encryptedSess)
            putString(AccountKey.COOKIE_DNA.keyFor(email), encryptedDna)
            putString(AccountKey.COOKIE_USER_AGENT.keyFor(email), encryptedUa)
        }
    }

    /**
     * Overwrites with empty strings instead of deleting the keys; getLoginCookies treats that as
     * no cookies.
     */
    @Synchronized
    fun clearLoginCookies(email: String) {
        AppMail.preferences.run {
            putString(AccountKey.COOKIE_SESS.keyFor(email), "")
            putString(AccountKey.COOKIE_DNA.keyFor(email), "")
            putString(AccountKey.COOKIE_USER_AGENT.keyFor(email), "")
        }
    }

    /**
     * The CALENDAR_CONFIG flag, set only by saveCalendarConfig, decides whether the other calendar
     * keys are read at all.
     */
    fun getCalendarConfig(email: String): CalendarConfig? {
        val hasCalendarConfig = AppMail.preferences.getBoolean(AccountKey.CALENDAR_CONFIG.keyFor(email), false)
        if (hasCalendarConfig.not()) return null

        // The view format is not stored; it is always MONTH here.
        return CalendarConfig(
            CalendarViewFormat.MONTH,
            AppMail.preferences.getBoolean(AccountKey.CALENDAR_CONFIG_ALARM.keyFor(email)),
            AppMail.preferences.getInt(AccountKey.CALENDAR_CONFIG_ALARM_TIME.keyFor(email)),
            AppMail.preferences.getInt(AccountKey.CALENDAR_CONFIG_DEFAULT_EVENT_SIZE.keyFor(email)),
            AppMail.preferences.getString(AccountKey.CALENDAR_CONFIG_TIMEZONE.keyFor(email))
        )
    }

    fun saveCalendarConfig(email: String, config: CalendarConfig) {
        AppMail.preferences.run {
            // The flag is written together with every value getCalendarConfig reads, so a set flag
            // implies all fields were saved once.
            putBoolean(AccountKey.CALENDAR_CONFIG.keyFor(email), true)
            putInt(AccountKey.CALENDAR_CONFIG_DEFAULT_EVENT_SIZE.keyFor(email), config.eventLength)
            putString(AccountKey.CALENDAR_CONFIG_TIMEZONE.keyFor(email), config.timezone)
            putInt(AccountKey.CALENDAR_CONFIG_ALARM_TIME.keyFor(email), config.alarmTime)
            putBoolean(AccountKey.CALENDAR_CONFIG_ALARM.keyFor(email), config.alarmEnabled)
        }
    }

    /**
     * A missing or unknown code falls back to SCHEDULE; for example "" matches no code and gives
     * SCHEDULE.
     */
    fun getCalendarViewMode(email: String): ViewMode {
        val viewModeCode = AppMail.preferences.getString(AccountKey.CALENDAR_CONFIG_VIEW_MODE.keyFor(email), "")
        return ViewMode.values().find { it.code == viewModeCode } ?: ViewMode.SCHEDULE
    }

    /**
     * Stores the enum's code, the same value getCalendarViewMode matches against.
     */
    fun setCalendarViewMode(email: String, viewMode: ViewMode) {
        AppMail.preferences.putString(AccountKey.CALENDAR_CONFIG_VIEW_MODE.keyFor(email), viewMode.code)
    }

    fun setSignature(email: String, signature: String) {
        AppMail.preferences.putString(AccountKey.SIGNATURE.keyFor(email), signature)
    }

    /**
     * Unlike addAccount, this leaves the account list and the current e-mail untouched; it only
     * replaces the stored and cached token.
     */
    @Synchronized
    fun setToken(email: String, token: String) {
        // Security: encrypt token before storing it
        val encryptedToken = TokenCipher.instance.encrypt(token)

        // Add account to preferences
        AppMail.preferences.putString(AccountKey.TOKEN.keyFor(email), encryptedToken)
        updateTokenTimestamp(email)
        // Caching the clear value means getToken returns it without a decrypt call.
        tokenCache[email] = token
    }

    fun setUnreadCount(email: String, unreadCount: Int) {
        AppMail.preferences.putInt(AccountKey.UNREAD_COUNT.keyFor(email), unreadCount)
    }

    /**
     * Deletes the credentials and the cached content of the account with [email].
     * When it is the only account, all accounts are removed.
     */
    @Synchronized
    internal fun removeAccount(email: String) {
        val preferences = AppMail.preferences
        val emails = preferences.getPreferenceStringSet(PreferenceKey.EMAILS).toMutableSet()
        // With more than one account only this one is removed; for example removing a from {a, b}
        // leaves {b} and b becomes current.
        if (emails.size > 1) {
            emails.remove(email)
            preferences.putPreferenceStringSet(PreferenceKey.EMAILS, emails)
            // The current e-mail is cleared first and set again to a remaining account further
            // down.
            preferences.putPreferenceString(PreferenceKey.CURRENT_EMAIL, "")

            preferences.run {
                putString(AccountKey.SIGNATURE.keyFor(email), "")
                putString(AccountKey.TOKEN.keyFor(email), "")
                putStringSet(AccountKey.SEARCH_SUGGESTIONS_DEPRECATED.keyFor(email), emptySet())
                putBoolean(AccountKey.SHOWED_QUOTA_IS_ENDING.keyFor(email), false)
            }

            // clearLoginCookies is synchronized too; the lock is re-entrant, so calling it while
            // holding it does not block.
            clearLoginCookies(email)
            // Clears only this account's rows; tables that have no per-account clear here are left
            // alone.
            AppMail.db.run {
                mailDraftDao().clear(email)
                mailSendDao().clear(email)
                mailReadDao().clear(email)
                referenceDao().clear(email)
                contactDao().clear(email)
                calendarEventModelDao().clear(email)
            }
            MailDocumentManager.instance.removeMailDirectory(email)
            PushTokenManager.instance.unsubscribePushToken(email)
            MailNotifier.cancelGroup(AppMail.context, email)
            ErrorNotificationHelper().cancelErrorGroup(AppMail.context, email)
            tokenCache.remove(email)
            // The set cannot be empty here, since it had more than one entry before one was
            // removed; which account becomes current follows the set's iteration order.
            setCurrentEmail(emails.first())
        } else {
            // With one account, or none, removing means wiping all shared data too.
            removeAllAccounts()
        }
    }

    /**
     * Deletes the credentials and the cached content of all accounts.
     */
    @Synchronized
    internal fun removeAllAccounts() {
        // Written directly, because setCurrentEmail would skip the empty value.
        AppMail.preferences.putPreferenceString(PreferenceKey.CURRENT_EMAIL, "")

        // Per-account cleanup also deletes the synced calendar for each account, which
        // removeAccount does not do.
        emails.forEach { email ->
            AppMail.preferences.run {
                putString(AccountKey.SIGNATURE.keyFor(email), "")
                putString(AccountKey.TOKEN.keyFor(email), "")
                putStringSet(AccountKey.SEARCH_SUGGESTIONS_DEPRECATED.keyFor(email), emptySet())
                putBoolean(AccountKey.SHOWED_QUOTA_IS_ENDING.keyFor(email), false)
            }
            clearLoginCookies(email)

            PushTokenManager.instance.unsubscribePushToken(email)
            MailNotifier.cancelGroup(AppMail.context, email)
            ErrorNotificationHelper().cancelErrorGroup(AppMail.context, email)
            CalendarSync.instance.deleteCalendar(AppMail.context, email)
            MailDocumentManager.instance.removeMailDirectory(email)
        }

        // clear all accounts
        AppMail.preferences.putPreferenceStringSet(PreferenceKey.EMAILS, emptySet())

        // Clears every table for all accounts, including attachment downloads, barcodes and
        // stories.
        AppMail.db.run {
            attachmentDownloadDao().clearAll()
            mailDraftDao().clearAll()
            mailSendDao().clearAll()
            mailReadDao().clearAll()
            referenceDao().clearAll()
            contactDao().clearAll()
            attachmentBarcodeDao().clearAll()
            calendarEventModelDao().clearAll()
            mailStoryDao().clearAll()
        }

        // Resets the send queue and turns off keyguard protection, since no account remains to
        // protect.
        get<SendMailManager>().reset()
        KeyguardGate.instance.setProtectEnabled(false)

        // Deletes the on-disk attachment, temporary attachment, profile image and PDF preview
        // folders, then clears the disk cache.
        AttachmentManager.attachmentsDir.deleteRecursively()
        UOMailAttachmentRequest.getTemporaryAttachmentsDirectory().deleteRecursively()
        ProfileImageCache.Companion.clearDirectory()
        ProfileImageCache.Companion.directory.deleteRecursively()
        PdfToImageTask.clearCache()
        PdfToImageTask.cacheDir.deleteRecursively()
        AppMail.cacheDisk.clearAll(null)

        // Shortcut removal is only attempted on API level 26 (O) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WriteMailShortcuts(AppMail.context).removeShortcuts()
        }

        // Has no effect because the value is blank; the current e-mail was already cleared at the
        // top.
        setCurrentEmail("")
        // Drops all decrypted tokens so no clear token outlives its account.
        tokenCache.clear()
    }

    /**
     * Per-account preference keys, stored as "key#email"
     */
    enum class AccountKey(private val key: String) {
        /**
         * Holds the encrypted token; getToken decrypts it and caches the clear value.
         */
        TOKEN("token"),
        TOKEN_UPDATED_AT("token_updated_at"),
        SIGNATURE("signature"),
        NAME("name"),
        UNREAD_COUNT("unread_count"),
        /**
         * Only ever reset when an account is removed; nothing in this object reads it.
         */
        SEARCH_SUGGESTIONS_DEPRECATED("search_suggestions"),
        NOTIFICATION_ENABLE("notification_enable"),
        INTERNAL_EMAIL("internal_email"),
        LAST_REFRESH_OAUTH("last_refresh_oauth"),
        SHOWED_QUOTA_IS_ENDING("showed_quota_is_ending"),
        COOKIE_SESS("loginv3_cookie_sess"),
        COOKIE_DNA("loginv3_cookie_dna"),
        COOKIE_USER_AGENT("loginv3_cookie_user_agent"),
        /**
         * Flag telling getCalendarConfig that saved calendar values exist.
         */
        CALENDAR_CONFIG("calendar_set"),
        CALENDAR_CONFIG_VIEW_MODE("calendar_view_mode"),
        CALENDAR_CONFIG_ALARM("calendar_alarm"),
        CALENDAR_CONFIG_ALARM_TIME("calendar_alarm_time"),
        CALENDAR_CONFIG_DEFAULT_EVENT_SIZE("calendar_default_event_size"),
        CALENDAR_CONFIG_TIMEZONE("calendar_timezone"),
        NEWSLETTER_LAST_UID_SYNC("newsletter_last_uid_sync");

        fun keyFor(email: String) = "$key#$email"
    }
}
