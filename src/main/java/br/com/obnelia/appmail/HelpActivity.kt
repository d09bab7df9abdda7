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
import pf.o_2
import app.resources.HelpLink
import app.resources.HelpLinks
import util.openUrl
import java.io.StringReader

/**
 * Lists the help links read from Remote Config and opens the one the user taps.
 */
internal class HelpActivity : BaseMailActivity(), HelpItemListener {

    private lateinit var binding: HelpActivityBinding

    private lateinit var adapter: HelpAdapter
    private val disposables = ih.a_2()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = HelpActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        S2(binding.toolbar)
        J2()?.s(true)
        adapter = HelpAdapter(ArrayList(), this)
        binding.content.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@HelpActivity, RecyclerView.VERTICAL, false)
            adapter = this@HelpActivity.adapter
        }
        loadItems()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.d()
    }

    private fun loadItems() {
        AppLogger.debug("syncItems", "Loading items")
        disposables.c(fh.o_2.h<HelpLinks> { emitter -> fetchLinks(emitter) }
            .s(hh.a_2.a())
            .y(hh.a_2.a())
            .j{
                adapter.items.add(HelpItem(HelpItem.HelpItemType.LOAD))
                adapter.z(0)
            }
            .v({ helpLinks ->
                    AppLogger.debug("syncItems", "Finish loading. Creating views")
                    // Clearing also drops the LOAD placeholder before the links are added.
                    adapter.items.clear()
                    helpLinks.links.forEach { adapter.items.add(HelpItem(it.title, it.link)) }
                    adapter.y()
                },  {
                    throwable ->
                    AppLogger.error("syncItems", "Error to load items", throwable)
                    // This overwrites index 0, the LOAD placeholder, and needs the list to be
                    // non-empty.
                    adapter.items[0] = HelpItem(HelpItem.HelpItemType.ERROR)
                    adapter.z(0)
                }))
    }

    // Reads the "help_links" JSON from Remote Config and emits the parsed links
    private fun fetchLinks(emitter: fh.p_2<HelpLinks>) {
        // touches the application instance before reading Remote Config
        AppMail.instance
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // A missing "help_links" key gives null, which the reader below receives as an empty
        // string.
        val itemValue: String? = if (remoteConfig.getKeysByPrefix("help_links").contains("help_links")) {
            remoteConfig.getValue("help_links").asString()
        } else {
            null
        }

        try {
            val helpLinksObj = HelpLinks()
            val jsonReader = o_2.a(StringReader(itemValue ?: "")).j()
            val items = jsonReader.t("links").f()
            // One malformed entry fails the whole load, so a partial list is never emitted.
            items.forEach { item ->
                val link = item.j()
                val helpLinkItem = HelpLink(link.t("title").m(), link.t("link").m())
                helpLinksObj.links.add(helpLinkItem)
            }
            emitter.d(helpLinksObj)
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

        AppMail
                .sendLaunchEvent()
                .sendScreen(
                        screenName = ScreenName.AJUDA,
                        screenDimensions = screenDescription("ajuda")
                )
    }

    override fun onHelpItemClick(helpItem: HelpItem) {
        // Null and empty links are both skipped, because a null link makes the comparison false.
        if (helpItem.link?.isEmpty() == false) {
            openUrl(this, Uri.parse(helpItem.link))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up button closes the screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
