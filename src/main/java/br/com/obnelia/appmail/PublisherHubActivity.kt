/*
 * Shows the publisher hub offers in a list. The list starts with one loading item; the publisher
 * request started in onCreate replaces it with the offers, or with one empty item. A tap on an
 * offer opens its link and records a metrics event. The items list is shared with the adapter, so
 * it is changed in place and the adapter is then notified.
 */
package br.com.obnelia.appmail

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.ScreenName
import analytics.screenDescription
import app.binding.PublisherHubBinding
import app.launcher.BaseMailActivity
import app.mail.list.PublisherAdapter
import app.util.UrlOpener
import br.com.obnelia.appmail.model.recyclerview.ItemHubPublisher
import br.com.obnelia.appmail.requests.retrofit.UOPublisherRequest
import br.com.obnelia.appmail.requests.retrofit.data.publisher.HubDetail

/**
 * The products hub: the offers of the publisher menu; tapping one opens its link.
 */
class PublisherHubActivity : BaseMailActivity(), UOPublisherRequest.Listener,
    PublisherAdapter.PublisherClickListener {

    private lateinit var binding: PublisherHubBinding
    /**
     * Starts with a single LOADING placeholder so the list shows progress before the request
     * answers.
     */
    private val items = mutableListOf(ItemHubPublisher(ItemHubPublisher.Type.LOADING))
    private val adapter = PublisherAdapter(items, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PublisherHubBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.hubContent.items.apply {
            layoutManager = LinearLayoutManager(this@PublisherHubActivity)
            adapter = this@PublisherHubActivity.adapter
        }

        UOPublisherRequest(this).also { it.setListener(this) }.enqueue()
    }

    override fun onSuccess(detail: HubDetail) {
        // When offersEnabled is false the offers are dropped, which leads to the empty item.
        val offers = if (detail.offersEnabled) detail.offers else emptyList()
        showItems(offers.map { ItemHubPublisher(it) })
    }

    override fun onError() {
        showItems(emptyList())
    }

    private fun showItems(offers: List<ItemHubPublisher>) {
        items.clear()
        // When there are no offers, whether from a disabled list, an empty one or an error, one
        // EMPTY item is shown, so the list is never blank.
        items.addAll(offers.ifEmpty { listOf(ItemHubPublisher(ItemHubPublisher.Type.EMPTY)) })
        adapter.notifyDataSetChanged()
    }

    override fun onPublisherSelected(position: Int) {
        // Positions outside the list are ignored, and so are rows that are not offers (loading or
        // empty) and offers with a blank link.
        val item = items.getOrNull(position) ?: return
        if (item.type != ItemHubPublisher.Type.OFFER || item.link.isBlank()) return
        UrlOpener.open(this, Uri.parse(item.link))
        AppMail.metrics.trackEvent(ScreenName.PRODUTOS_UOL, "abrir_produto")
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(ScreenName.PRODUTOS_UOL, screenDescription("produtos"))
    }

    override fun onDestroy() {
        cancelRequests()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
