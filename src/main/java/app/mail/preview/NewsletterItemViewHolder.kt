/*
 * Binds a newsletter row of the mail list to its channels view. It opens the configured
 * new-channel link and records a metric, routes dialog opening to the list's weakly held listener,
 * and installs a handler that writes channel changes back into the row's data and persists them.
 * Which state the view shows comes from that row data; a missing box shows the empty state.
 */
package app.mail.preview

import android.net.Uri
import analytics.ScreenName
import app.attachment.StoriesNewsletterManager
import app.binding.NewsletterStoriesBinding
import app.channel.ContentKind
import app.mail.ui.MailStoryFragment
import app.mail.ui.StoryFragment
import app.util.UrlOpener
import br.com.obnelia.app.mail.newsletter.ui.customs.ChannelsListener
import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.appmail.model.recyclerview.NewsLetterItemBox
import mail.list.MailListState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class NewsletterItemViewHolder(private val itemBind: NewsletterStoriesBinding)
    : ItemBoxHolder(itemBind.root), KoinComponent {

    override fun bind(box: ItemBox?, folder: Folder, itemPosition: Int, itemBoxAdapter: MailListState) {
        itemBind.mailChannelsListView.run {
            setOnNewChannelClicked {
                // Clicking does nothing when the stories config has no newChannelLink.
                viewModel.getStoriesConfig().newChannelLink?.let {
                    itemView.context.let { context ->
                        Uri.parse(it).let { uri ->
                            UrlOpener.open(context, uri)
                            AppMail.metrics
                                .trackEvent(ScreenName.LISTA_DE_EMAILS, "abrir_mais_canais")
                        }
                    }
                }
            }

            // The listener is held weakly, so once it is gone the dialog request is silently
            // dropped.
            val adapterReference = itemBoxAdapter.listenerWeak

            setDialogOpener { mailChannelsAdapter ->
                adapterReference.get()?.onAttach(mailChannelsAdapter)
            }

            box?.newsLetterData?.let { newsLetterData ->
                setStateHandler(ChannelsStateHandler(newsLetterData, this@NewsletterItemViewHolder))

                // Loading is checked first, so a loading row shows the spinner even if it already
                // has channels.
                when {

                    newsLetterData.loading -> showLoading()


                    newsLetterData.channels.isEmpty() -> showEmptyState()


                    else -> {
                        // Each bind registers new fragment instances for both content kinds before
                        // the channels are shown.
                        recipientMap[ContentKind.MAIL] = MailStoryFragment()
                        recipientMap[ContentKind.NEWS] = StoryFragment()
                        showChannels(newsLetterData.channels)
                    }
                }
            } ?: showEmptyState()
        }
    }


    private class ChannelsStateHandler(
            private val newsLetterData: NewsLetterItemBox,
            private val holder: NewsletterItemViewHolder) : ChannelsListener {

        override fun setChannels(channels: List<MailChannelsListView.MailChannel>) {
            // Updating the row's data keeps a later rebind of this box showing the same channels.
            newsLetterData.channels = channels
            holder.viewModel.persistChannels(channels)
        }
    }


    /**
     * Koin resolves this lazily on first access.
     */
    private val viewModel : StoriesNewsletterManager by inject()
}
