package br.com.obnelia.app.mail.newsletter.ui.customs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import channels.ChannelsAdapter
import content.ContentSource
import content.DialogData
import app.binding.MailChannelsBinding
import java.lang.ref.WeakReference
import app.channel.ChannelItemData
import app.channel.ContentKind
import app.stories.ContentSheetFragment
import app.stories.TapPauseFragment

/**
 *  View personalizada para a lista de News, tem um RecyclerView com um Adapter interno
 *  para as infos de uma News
 */
class MailChannelsListView(
    context: Context, attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet), ChannelsAdapter.ChannelListener {

    lateinit var dialog: ContentSheetFragment
    private var dialogOpened = false

    private val adapter = ChannelsAdapter(arrayListOf(), this)
    private var dialogOpener: ((DialogFragment) -> Unit)? = null
    /** Listener para mudança de estados */
    private var stateHandler: ChannelsListener? = null
    private var state = ListState.EMPTY
    private var newsTriggered: (() -> Unit) = {}
    private var channels: List<MailChannel> = emptyList()
    val recipientMap = mutableMapOf(
        ContentKind.MAIL to TapPauseFragment(),
        ContentKind.NEWS to TapPauseFragment()
    )
    private val binding: MailChannelsBinding =
        MailChannelsBinding.inflate(LayoutInflater.from(context), this, true)

    data class MailStories(
        val uid: Long,
        val folder: String,
        val unseen: Boolean,
        val account: String,
        val date: Long
    )

    /**
     * Channels with any unseen story sort first because false orders before true. Stable sorting
     * keeps the relative order inside each group. A null argument throws.
     */
    class UnseenFirstComparator : Comparator<MailChannel> {
        override fun compare(o1: MailChannel?, o2: MailChannel?): Int {
            val o1Seen = o1!!.stories.indexOfFirst { it.unseen } < 0
            val o2Seen = o2!!.stories.indexOfFirst { it.unseen } < 0
            return o1Seen.compareTo(o2Seen)
        }
    }

    data class MailChannel (
        val id: String,
        val image: String,
        val title: String,
        val stories: MutableList<MailStories>,
        val channelType: ContentKind
    ) {
        val hasUnseenStories : Boolean
            get() = stories.indexOfFirst { post -> post.unseen } >= 0
    }

    /**
     *  Enum com os estados
     */
    enum class ListState {
        /**Esta carregando*/
        LOADING,

        /** Sem lista preenchida*/
        EMPTY,

        /** Preenchida*/
        LISTING
    }

    init {
        binding.recyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
        // Starts in LOADING, overriding the initial EMPTY state.
        showLoading()
    }

    /**
     *  Funcionalidade ao selecionar um Item na lista
     */
    override fun onChannelSelected(position: Int, channel: MailChannel) {
        // This is the index in the sorted `channels` list, not the adapter position, which is one
        // higher because the ADD item sits at position 0.
        val content = channels.indexOfFirst { channel.id == it.id }
        // Blocks a second dialog while one is open. The flag is cleared only by the dialog's
        // result callback.
        if (!dialogOpened && content >= 0 && dialogOpener != null) {
            dialogOpened = true
            // The dialog callback reaches this view through a weak reference, so a live dialog
            // does not keep the view alive.
            val wRef = WeakReference(this)
            dialog = ContentSheetFragment(buildDialogData(null)) {
                wRef.get()?.applyDialogResult(it)
                dialogOpened = false
            }
            dialog.setContent(content, buildDialogData(channel))
            dialogOpener!!.invoke(dialog)
        }
    }

    private fun applyDialogResult(contentSource: ContentSource) {
        // A story that was unseen stays unseen only if its index is at least `beginAt` and is not
        // `lastSeen`. Seen stories never turn unseen. For example, with `beginAt` 2 and `lastSeen`
        // 3, unseen stories 0 to 4 keep unseen only at 2 and 4.
        val updatedChannels = channels.map {
            contentSource[it.id]?.let { index ->
                it.copy(
                    stories = it.stories.mapIndexed { i, mailStory -> mailStory.copy(unseen = if (mailStory.unseen) index.beginAt <= i && i != index.lastSeen else mailStory.unseen) }
                        .toMutableList()
                )
            } ?: it.copy()
        }
        // The handler gets the unsorted list. `showChannels` then re-sorts it for display.
        stateHandler?.setChannels(updatedChannels)
        showChannels(updatedChannels)
    }

    // Sem canal selecionado, envia todos os canais
    private fun buildDialogData(selected: MailChannel?) = DialogData(recipientMap, if (selected != null) {
        // If the selected channel has unseen stories, only channels with unseen stories pass.
        // Otherwise every channel passes.
        channels.filter {
            it.hasUnseenStories || selected.hasUnseenStories == it.hasUnseenStories
        }
    } else {
        channels
    })

    /**
     *  Ao clicar no add
     */
    override fun onAddClicked() {
        newsTriggered.invoke()
    }

    /**
     *  Registra a listen para o botao add e inicializa tal
     */
    fun setOnNewChannelClicked(action: () -> Unit) {
        newsTriggered = action
    }

    /**
     * Função que centraliza o diff util para colocar em tela
     *  @param lambda
     *  acao que modificara a lista, afim de acontecer o diff util por meio de um oldList
     */
    private fun applyStateChange(lambda: () -> Unit) {
        // Snapshot copy, because the lambda mutates `adapter.items` in place. Without it the diff
        // would compare the list with itself.
        val oldList = adapter.items.toList()
        lambda.invoke()
        val callback = ChannelListDiffCallback(oldList, adapter.items)
        DiffUtil.calculateDiff(callback).dispatchUpdatesTo(adapter)
    }

    /**
     * Remove todos os items que estavam ali, coloca apenas o botão de add
     */
    fun showEmptyState() {
        state = ListState.EMPTY
        applyStateChange {
            adapter.items.clear()
            adapter.items.add(ChannelItemData(type = ChannelItemData.ChannelItemType.ADD))
        }
    }

    /**
     *  Funcao que usa o applyStateChange para injecao de itens no recycler view
     */
    fun showChannels(channels: List<MailChannel>) {
        state = ListState.LISTING
        // Unseen-first order is stored so that indices used by `onChannelSelected` match what is
        // shown.
        this.channels = channels.sortedWith(UnseenFirstComparator())
        applyStateChange {
            adapter.items.clear()
            // The ADD item is always first, so channel rows are offset by one.
            adapter.items.add(ChannelItemData(type = ChannelItemData.ChannelItemType.ADD))
            adapter.items.addAll(this.channels.map {
                ChannelItemData(
                    type = ChannelItemData.ChannelItemType.CHANNEL, channel = it
                )
            })
        }
    }

    /**
     * Funcao que coloca ao recycler view o loader, mas primeiro remove todos os outros itens
     */
    fun showLoading() {
        state = ListState.LOADING
        applyStateChange {
            adapter.items.clear()
            adapter.items.add(ChannelItemData(type = ChannelItemData.ChannelItemType.LOADING))
        }
    }

    fun setDialogOpener(opener: (DialogFragment) -> Unit) {
        dialogOpener = opener
    }

    fun setStateHandler(stateHandler: ChannelsListener) {
        this.stateHandler = stateHandler
    }
}
