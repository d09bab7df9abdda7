/*
 * Drives the timezone picker. onItemAction builds the rows and the adapter, onItemClicked moves
 * the check mark, and onItemSelected returns the chosen key. The key lives in timezoneId, which
 * starts as the system default id. onItemAction must run first, since adapter is lateinit and
 * onItemClicked reads it.
 */
package br.com.obnelia.appmail.features.calendar.timezone

import android.content.Intent
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityChooseTimezoneBinding
import app.checklist2.CheckItem
import app.checklist2.CheckListRow
import app.checklist2.ItemActionListener
import calendar2.TimeZoneMap
import java.util.TimeZone

/**
 * Gerencia as regras de negócios da tela de seleção de timezone.
 */
class TimezonePresenter(private val timezones: TimeZoneMap) : ItemActionListener {

    private val mapper by lazy { TimezoneItemMapper() }

    lateinit var binding: ActivityChooseTimezoneBinding

    private lateinit var adapter: TimezoneAdapter

    private var timezoneId: String = TimeZone.getDefault().id

    override fun onItemSelected(view: CheckListRow?) {
        // A null view makes this a no-op. Otherwise the activity gets resultSelected with the
        // current timezoneId and is finished.
        with(view ?: return) {
            val result = Intent().apply { putExtra("timezone_param", timezoneId) }
            setResult(ChooseTimezoneActivity.resultSelected, result)
            finish()
        }
    }

    override fun onItemAction(binding: ActivityChooseTimezoneBinding, view: CheckListRow?, timezone: String?) {
        if (view == null || timezone == null) return
        this.binding = binding
        this.timezoneId = timezone

        val timezoneItems = TimezoneItemMapper().buildItems(timezones, timezone)

        this.adapter = TimezoneAdapter(timezoneItems, this)

        with(binding.timezonesList) {
            layoutManager = LinearLayoutManager(view, RecyclerView.VERTICAL, false)
            // The reference is qualified because, inside with, a bare adapter names the
            // RecyclerView's property.
            adapter = this@TimezonePresenter.adapter
        }
    }

    override fun onItemClicked(item: CheckItem) {
        timezoneId = item.key

        val newItemsList = adapter.items.map {
            val isChecked: Boolean = item.key == it.key

            mapper.copyWithSelection(it, isChecked)
        }

        // The old and new lists differ only in their checked flags, so the diff touches just the
        // rows that changed.
        val diffResult = DiffUtil.calculateDiff(TimezoneDiffCallback(adapter.items, newItemsList))
        adapter.items = newItemsList
        diffResult.dispatchUpdatesTo(adapter)
    }
}
