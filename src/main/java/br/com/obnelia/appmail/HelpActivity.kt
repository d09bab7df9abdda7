/*
 * Shows a help screen whose rows are links parsed from the "help_links" Remote Config value, and
 * opens the chosen link through UrlOpener. onCreate attaches an empty adapter to the list and then
 * calls loadItems. loadItems wraps fetchLinks in a Single. Subscribing adds a loading row. On
 * success, all rows are replaced with one row per link. On failure, the first row becomes an error
 * row. The subscription sits in a CompositeDisposable that onDestroy disposes.
 */
package br.com.obnelia.appmail

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import analytics.ScreenName
import analytics.screenDescription
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HelpActivityBinding
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.launcher.BaseMailActivity
import app.logging.AppLogger
import com.google.gson.JsonParser
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.resources.HelpLink
import app.resources.HelpLinks
import app.util.UrlOpener
import java.io.StringReader

internal class HelpActivity : BaseMailActivity(), HelpItemListener {

    private lateinit var binding: HelpActivityBinding

    private lateinit var adapter: HelpAdapter
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = HelpActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        adapter = HelpAdapter(ArrayList(), this)
        binding.content.helpList.apply {
            layoutManager = LinearLayoutManager(this@HelpActivity, RecyclerView.VERTICAL, false)
            adapter = this@HelpActivity.adapter
        }
        loadItems()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    private fun loadItems() {
        AppLogger.debug("syncItems", "Loading items")
        // subscribeOn and observeOn both use the main thread, so fetchLinks reads the config and
        // parses the JSON on the main thread.
        disposables.add(Single.create<HelpLinks> { emitter -> fetchLinks(emitter) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The adapter starts empty and this runs before fetchLinks, so the loading row
                // lands at index 0. The error handler relies on that index.
                adapter.items.add(HelpItem(HelpItem.HelpItemType.LOAD))
                adapter.notifyItemChanged(0)
            }
            .subscribe({ helpLinks ->
                    AppLogger.debug("syncItems", "Finish loading. Creating views")
                    // Clearing removes the loading row first. An empty "links" array therefore
                    // leaves the list with no rows.
                    adapter.items.clear()
                    helpLinks.links.forEach { adapter.items.add(HelpItem(it.title, it.link)) }
                    adapter.notifyDataSetChanged()
                },  {
                    throwable ->
                    AppLogger.error("syncItems", "Error to load items", throwable)
                    // This overwrites the loading row in place, so the list ends with a single
                    // error row.
                    adapter.items[0] = HelpItem(HelpItem.HelpItemType.ERROR)
                    adapter.notifyItemChanged(0)
                }))
    }

    // Reads the "help_links" JSON from Remote Config and emits the parsed links
    private fun fetchLinks(emitter: SingleEmitter<HelpLinks>) {
        // touches the application instance before reading Remote Config
        AppMail.configFirebaseManager
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // When the key is absent, itemValue stays null. The empty string parsed below does not
        // give a JSON object, so the catch block reports an error.
        val itemValue: String? = if (remoteConfig.getKeysByPrefix("help_links").contains("help_links")) {
            remoteConfig.getValue("help_links").asString()
        } else {
            null
        }

        try {
            val helpLinksObj = HelpLinks()
            // The expected shape is {"links":[{"title":…,"link":…}]}. A missing field or wrong
            // type throws here or below, and the whole load fails with no partial list.
            val jsonReader = JsonParser.parseReader(StringReader(itemValue ?: "")).asJsonObject
            val items = jsonReader.get("links").asJsonArray
            items.forEach { item ->
                val link = item.asJsonObject
                val helpLinkItem = HelpLink(link.get("title").asString, link.get("link").asString)
                helpLinksObj.links.add(helpLinkItem)
            }
            emitter.onSuccess(helpLinksObj)
        } catch (exception: Exception) {
            AppLogger.error("syncItems", "not convert json to object", exception)
            emitter.onError(exception)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to this screen counts as another view.
        AppMail.metrics.trackScreen(ScreenName.AJUDA, screenDescription("ajuda"))
    }

    override fun onHelpItemClick(helpItem: HelpItem) {
        // Rows whose link is null or empty are ignored on click.
        if (helpItem.link?.isEmpty() == false) {
            UrlOpener.open(this, Uri.parse(helpItem.link))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow closes this screen directly rather than navigating to a parent
            // activity.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
