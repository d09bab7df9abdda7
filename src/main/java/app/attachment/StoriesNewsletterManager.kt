/*
 * Builds the newsletter stories for the current account: a list of channels, each holding dated
 * story entries. Entries come either from the local MailStory table or from a remote mail search
 * limited to the configured sender addresses. Channel definitions, the enabled flag and the story
 * period in days come from a JSON remote config, parsed once with Gson and cached. syncStories
 * takes a fresh mail list, prunes old rows, and either stores new matching mails locally or
 * reports that a remote sync is needed. fetchStories then emits one NewsLetterItemBox, built from
 * stored rows or from the remote search; the remote path also rewrites the stored rows and the
 * last synced uid.
 */
package app.attachment

import android.content.Context
import app.channel.ContentKind
import app.login.AccountManager
import app.logging.AppLogger
import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailStory
import br.com.obnelia.appmail.database.MailStoryDao
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.helper.DateFormat
import br.com.obnelia.appmail.model.recyclerview.NewsLetterItemBox
import br.com.obnelia.appmail.model.remoteconfig.StoriesNewsletterConfig
import br.com.obnelia.appmail.requests.retrofit.SearchResponseRx
import br.com.obnelia.appmail.requests.retrofit.UOMailSearchRequest
import br.com.obnelia.mail.uolhost.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance tracks the remote subscriptions of its own fetchStories calls in its
 * CompositeDisposable, and caches the config for its own lifetime.
 */
class StoriesNewsletterManager(private val context: Context) {

    private val mailStoryDao: MailStoryDao = AppMail.db.mailStoryDao()
    private val disposables = CompositeDisposable()
    private val dateFormat = DateFormat()

    /**
     * Id of the fixed news channel; it is also passed to the DAO's clear and deleteOld calls.
     */
    private val storiesChannelId: String = context.getString(R.string.stories_news_channel_id)

    /**
     * Computed on first use from the cached config and kept in config order; it is the sender
     * filter for both the remote search and the local sync.
     */
    private val configuredChannelEmails: List<String> by lazy {
        getStoriesConfig().channels.map { it.email }
    }

    /**
     * Evaluated once per instance, so config values fetched later are not seen by this manager.
     */
    private val remoteStoriesConfig: StoriesNewsletterConfig by lazy {
        AppMail.configFirebaseManager
        val remoteManager = FirebaseRemoteConfig.getInstance()
        // The value is read only when the key is listed under its own prefix; otherwise the result
        // is null and the default config is used.
        val resultValue = if (remoteManager.getKeysByPrefix("stories_newsletter_config").contains("stories_newsletter_config")) {
            val value = remoteManager.getValue("stories_newsletter_config")
            // The remote value is read as the requested type, here always a String
            when (String::class) {
                Boolean::class -> {
                    try {
                        value.asBoolean() as? String
                    } catch (e: IllegalArgumentException) {
                        AppLogger.debug("GET_CONFIG", "don't convert value -> boolean", e)
                        null
                    }

                }
                String::class -> value.asString()
                Int::class, Long::class -> {
                    try {
                        value.asLong() as? String
                    } catch (e: IllegalArgumentException) {
                        AppLogger.debug("GET_CONFIG", "don't convert value -> long", e)
                        null
                    }

                }
                Float::class, Double::class -> {
                    try {
                        value.asDouble() as? String
                    } catch (e: IllegalArgumentException) {
                        AppLogger.debug("GET_CONFIG", "don't convert value -> double", e)
                        null
                    }
                }
                JSONObject::class -> {
                    val json = value.asString()
                    try {
                        JSONObject(json) as? String
                    } catch (e: JSONException) {
                        AppLogger.debug("GET_CONFIG", "don't convert string -> json", e)
                        null
                    }
                }
                JSONArray::class -> {
                    val json = value.asString()
                    try {
                        JSONArray(json) as? String
                    } catch (e: JSONException) {
                        AppLogger.debug("GET_CONFIG", "don't convert string -> json array", e)
                        null
                    }
                }
                else -> {
                    null
                }
            }
        } else {
            null
        }
        // A missing key or a failed conversion leaves an empty string, which skips parsing.
        val jsonConfig = resultValue ?: ""
        // With no channels in this fallback, isStoriesEnabled returns false.
        val default = StoriesNewsletterConfig(false, 0, emptyList(), null)
        if (!jsonConfig.isEmpty()) {
            try {
                // Any parse exception is logged below and falls through to the fallback.
                return@lazy Gson().fromJson(jsonConfig, StoriesNewsletterConfig::class.java)
            } catch (e: Exception) {
                AppLogger.error("config", "not convert json to object", e)
            }
        }
        return@lazy default
    }

    /**
     * Local midnight today, moved back by storiesDurationDays; e.g. with 3 days at 15:40 on the
     * 10th, the result is 00:00:00 on the 7th, and with 0 days it is today's midnight.
     * Milliseconds are not reset.
     */
    private fun getStartCalendar(): GregorianCalendar {
        val calendar = GregorianCalendar()
        calendar.setTime(Date())
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.add(Calendar.DAY_OF_YEAR, -1 * getStoriesConfig().storiesDurationDays)
        return calendar
    }

    /**
     * Rows are sorted by date, oldest first, so each channel's stories end up in ascending date
     * order.
     */
    private fun loadStoredItems(account: Account, folder: Folder): NewsLetterItemBox {
        val storedStories = mailStoryDao.list(account.email, folder.folderName)
                .sortedWith(Comparator { o1, o2 -> java.lang.Long.compare(o1.date, o2.date) })

        val mailChannelMap = createChannelMap()

        for (mailStory in storedStories) {
            // Rows whose channelId is not a configured email find no map entry and are dropped;
            // the inbox folder name is used for every story regardless of the folder argument.
            mailChannelMap[mailStory.channelId]?.stories?.add(MailChannelsListView.MailStories(mailStory.uid, Folder.folderInbox().folderName, mailStory.unseen, mailStory.account, mailStory.date))
        }

        return createItemBox(account, ArrayList(mailChannelMap.values))
    }

    private fun searchRemoteStories(account: Account, folder: Folder, uid: Long): Observable<NewsLetterItemBox> {
        val searchFilter = SearchFilter()
        searchFilter.fromList = getChannelEmails()
        searchFilter.since = dateFormat.formatUolDate(getStartCalendar())
        // Runs on the io scheduler, but map runs on the main thread, so the DAO calls inside it
        // run there too.
        return UOMailSearchRequest.asObservable(folder, searchFilter, 1, 100, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { responseRx: SearchResponseRx ->
                    val mailChannelMap = createChannelMap()
                    for (mailPreview in responseRx.mails.sortedWith(Comparator { o1, o2 -> o1.date.compareTo(o2.date) })) {
                        val byUid = mailStoryDao.find(account.email, folder.folderName, mailPreview.sender.email, mailPreview.uid)
                        // Keeps the unseen state of an already stored row; a mail with no stored
                        // row counts as unseen.
                        val unSeen = if (byUid.isEmpty()) true else byUid.first().unseen
                        val newDate = dateFormat.getGregorianCalendar(mailPreview.date).time.time
                        mailChannelMap[mailPreview.sender.email]?.stories?.add(MailChannelsListView.MailStories(mailPreview.uid.toLong(), folder.folderName, unSeen, account.email, newDate))
                    }

                    val mailChannels = ArrayList<MailChannelsListView.MailChannel>(mailChannelMap.values)
                    // Stored rows are cleared before the search results are written back.
                    mailStoryDao.clear(account.email, storiesChannelId)
                    persistChannels(mailChannels)

                    // Recorded after persisting, so a later syncStories that finds this uid in its
                    // mail list stays on the local path.
                    AccountManager.setNewsletterLastUidSync(account.email, uid)
                    createItemBox(account, mailChannels)
                }
    }

    private fun getChannelEmails(): List<String> {
        return configuredChannelEmails
    }

    /**
     * Returns null when the story id resource is not an integer, or under the rule stated below.
     */
    private fun buildNewsChannel(account: Account): MailChannelsListView.MailChannel? {
        val channelId = context.getString(R.string.stories_news_channel_id)
        val uid = context.getString(R.string.stories_news_story_id).toIntOrNull()
        if (uid == null) {
            return null
        } else {
            val folder = Folder.folderInbox().folderName
            val since = getStartCalendar().time.time
            val storedMailStory = mailStoryDao.find(account.email, folder, channelId, uid).firstOrNull()
            // A news story that was already seen and is older than the stories period is hidden
            if (storedMailStory == null || storedMailStory.unseen || storedMailStory.date >= since) {
                // With no stored row, the story is unseen and dated now.
                return MailChannelsListView.MailChannel(channelId, "https://play-lh.googleusercontent.com/v5YeGo5yNcm8TcbKhWJMKNmqm-PpnFZdMzlTrkSdmXZ4z3dWNnw0pCqIN3qfOwyczaI", context.getString(R.string.stories_channel_news_label),
                        mutableListOf(MailChannelsListView.MailStories(uid.toLong(), folder, storedMailStory?.unseen ?: true, account.email, storedMailStory?.date ?: Date().time)),
                        ContentKind.NEWS)
            } else {
                return null
            }
        }
    }

    /**
     * Output order: the news channel, when present, comes first, then the given channels in their
     * order, skipping any with no stories.
     */
    private fun createItemBox(account: Account, mailChannels: MutableList<MailChannelsListView.MailChannel>): NewsLetterItemBox {
        val channels: MutableList<MailChannelsListView.MailChannel> = kotlin.collections.ArrayList()
        val newsChannel = buildNewsChannel(account)
        if (null != newsChannel) {
            channels.add(newsChannel)
        }

        val filteredList = ArrayList<MailChannelsListView.MailChannel>()

        for (channel in mailChannels) {
            if (!channel.stories.isEmpty()) {
                filteredList.add(channel)
            }
        }

        channels.addAll(filteredList)

        return NewsLetterItemBox(false, channels)
    }

    private fun createChannelMap(): MutableMap<String, MailChannelsListView.MailChannel> {
        // LinkedHashMap keeps config order; a repeated email replaces the earlier entry under that
        // key.
        val map = java.util.LinkedHashMap<String, MailChannelsListView.MailChannel>()
        for (channelConfig in getStoriesConfig().channels) {
            // A missing iconURL falls back to a fixed icon.
            map[channelConfig.email] = MailChannelsListView.MailChannel(channelConfig.email, channelConfig.iconURL
                    ?: "https://play-lh.googleusercontent.com/v5YeGo5yNcm8TcbKhWJMKNmqm-PpnFZdMzlTrkSdmXZ4z3dWNnw0pCqIN3qfOwyczaI", channelConfig.title, mutableListOf(), ContentKind.MAIL)
        }
        return map
    }

    /**
     * Returns true when the caller should fetch remotely. E.g. with last synced uid 500: if the
     * list holds uid 500, new mails are stored here and false is returned; if not, nothing is
     * stored and true is returned.
     */
    fun syncStories(folder: Folder, mailsOfList: Array<MailPreview>): Boolean {
        // Runs first, so rows older than the current period are gone before new ones are added.
        deleteOldStories()

        val account = AccountManager.currentEmail
        val lastUid = AccountManager.getNewsletterLastUidSync(account)

        // When the last synced mail is in the list, new stories are stored locally and no remote sync is needed
        val emptySync = mailsOfList.indexOfFirst { it.uid.toLong() == lastUid } >= 0
        val accountData = AccountManager.account

        if (emptySync) {
            mailsOfList.forEach {
                val from = it.sender.email.trim()

                val emailDate = dateFormat.getGregorianCalendar(it.date).time
                val since = getStartCalendar().time
                // A mail is stored only when it falls within the period, its trimmed sender is a
                // configured channel and no row with that uid exists yet.
                if (emailDate >= since && getChannelEmails().contains(from) && mailStoryDao.find(accountData.email, folder.folderName, from, it.uid).isEmpty()) {
                    // New rows are stored as unseen.
                    mailStoryDao.add(MailStory(it.sender.email, folder.folderName, it.uid.toLong(), accountData.email, dateFormat.getGregorianCalendar(it.date).time.time, true))
                }
            }
        }


        return !emptySync
    }

    /**
     * When remote is false, stored items are emitted and the stream completes on the subscribing
     * thread; when true, the remote search result is forwarded and uid is saved as the last synced
     * uid.
     */
    fun fetchStories(fromFolder: Folder, remote: Boolean, uid: Long): Observable<NewsLetterItemBox> {
        return Observable.create { emitter ->
            val account = AccountManager.account
            if (!remote) {
                val box = loadStoredItems(account, fromFolder)
                emitter.onNext(NewsLetterItemBox(false, box.channels))
                emitter.onComplete()
            } else {
                val disposable = searchRemoteStories(account, fromFolder, uid).subscribe({ newsLetterItemBox ->
                    emitter.onNext(newsLetterItemBox)
                    emitter.onComplete()
                }, {
                    // Only the message of the original error is passed on.
                    val erResult = Exception(it.message)
                    emitter.onError(erResult)
                    emitter.onComplete()
                })
                // Cancelling the outer stream removes the subscription from the composite.
                disposables.add(disposable)
                emitter.setCancellable { disposables.remove(disposable) }
            }
        }
    }

    private fun deleteOldStories() {
        // The cutoff is the period start in epoch milliseconds.
        mailStoryDao.deleteOld(getStartCalendar().time.time, storiesChannelId)
    }

    fun getStoriesConfig(): StoriesNewsletterConfig {
        return remoteStoriesConfig
    }

    fun isStoriesEnabled(): Boolean {
        // True only when the flag is set and at least one channel is configured.
        return this.getStoriesConfig().enabled && !this.getStoriesConfig().channels.isEmpty()
    }

    /**
     * Writes one MailStory row per story, with the channel id as the row's channel; rows are not
     * checked for duplicates here.
     */
    fun persistChannels(channels: List<MailChannelsListView.MailChannel>) {
        channels.forEach {
            it.stories.forEach { story ->
                mailStoryDao.add(MailStory(it.id, story.folder, story.uid, story.account, story.date, story.unseen))
            }
        }
    }

    companion object

}
