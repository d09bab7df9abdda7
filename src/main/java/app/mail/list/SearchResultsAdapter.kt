/*
 * Shows a search screen as one RecyclerView list of mail previews, contact cards, search
 * suggestions and a mail tab cell, followed by a single footer row whose look follows the
 * adapter's load state. Each row's view type comes from its ItemSearch, or from state for the
 * footer. onCreateViewHolder turns that type into a layout, and the holder finds only the views
 * that layout holds. onBindViewHolder fills those views and wires clicks to a weakly held
 * SearchResultsListener. The list and the state are public and mutable, so callers change them and
 * then notify the adapter.
 */
package app.mail.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.launcher.SwipeCallback
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.recyclerview.ItemSearch
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class SearchResultsAdapter(
    itemsSearch: List<ItemSearch>,
    folder: Folder,
    listener: SearchResultsListener?
) : RecyclerView.Adapter<SearchResultsAdapter.SearchResultViewHolder>() {

    /**
     * Footer states: LOAD and FAIL each get their own footer cell, while EMPTY, NO_MORE and NO_MSG
     * all share the message cell and differ only in its text.
     */
    enum class ListState {
        LOAD, FAIL, EMPTY, NO_MORE, NO_MSG
    }

    /**
     * Copied into a mutable list at construction, so later changes to the caller's list don't
     * reach the adapter. Callers who replace or edit it must notify the adapter, because
     * getItemCount and every bind read it directly.
     */
    var items: MutableList<ItemSearch> = itemsSearch.toMutableList()
    val folder: Folder = folder
    /**
     * Weak, so the adapter does not keep the listener alive. Once it is collected, get() returns
     * null and every click handler below does nothing.
     */
    private val listener: WeakReference<SearchResultsListener>

    /**
     * Read only when the footer is typed and bound, so a new value appears only after the footer
     * position is rebound.
     */
    var state: ListState = ListState.LOAD

    init {
        this.listener = WeakReference<SearchResultsListener>(listener)
    }

    /**
     * The footer sits one past the last item, for example at position 3 when items holds 3
     * entries.
     */
    private fun isFooterPosition(position: Int): Boolean {
        return position == items.size
    }

    /**
     * One extra slot for the footer, so even an empty list has a count of 1 and shows the footer.
     */
    override fun getItemCount(): Int {
        return items.size + 1
    }

    /**
     * Footer positions map state to a footer cell type. Every other position uses its item's own
     * type, so footer types and item types share one number space.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isFooterPosition(position)) {
            when (state) {
                ListState.LOAD -> return ItemSearch.Type.LOAD.value
                ListState.FAIL -> return ItemSearch.Type.FAIL.value
                else -> return ItemSearch.Type.MSG.value
            }
        } else items[position].type.value
    }

    /**
     * Picks the layout from the view type. Any type not matched here, including MSG, falls through
     * to the message cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val resource =
            if (viewType == ItemSearch.Type.MAIL.value) R.layout.cell_mail_preview else if (viewType == ItemSearch.Type.TAB_MAIL.value) R.layout.cell_tab_mail_contact else if (viewType == ItemSearch.Type.CONTACT_INFO.value) R.layout.cell_option_contact else if (viewType == ItemSearch.Type.SUGGESTION.value) R.layout.cell_search_suggestion_item else if (viewType == ItemSearch.Type.LOAD.value) R.layout.cell_load else if (viewType == ItemSearch.Type.FAIL.value) R.layout.cell_fail else R.layout.cell_msg

        val view = LayoutInflater.from(parent.context).inflate(resource, parent, false)

        // The view type goes to the holder so it looks up only the child views this layout holds.
        return SearchResultViewHolder(view, viewType)
    }

    /**
     * Branches on the holder's view type, not the item, so the footer never indexes into items.
     * Views missing from a layout stay null in the holder, which is why every access is
     * null-checked.
     */
    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        if (holder.itemViewType == ItemSearch.Type.MAIL.value) {
            val mailPreview = items[position].mailPreview

            if (mailPreview != null) {
                val sender: Person

                // In draft, outbox and sent folders the row shows who the mail goes to. The first
                // recipient stands in for the sender, and a placeholder Person is used when there
                // are no recipients.
                val recipients = mailPreview.to
                if (folder.folderType == Folder.FolderType.DRAFT.value || folder.folderType == Folder.FolderType.OUTBOX.value || folder.folderType == Folder.FolderType.SENT.value) {
                    sender = if (recipients.isEmpty()) {
                        Person("", "(sem destinatário)")
                    } else {
                        recipients[0]
                    }
                } else {
                    sender = mailPreview.sender
                }

                if (holder.sender != null) {
                    holder.sender!!.text = sender.getDisplayName()
                }
                if (holder.senderLetter != null) {
                    holder.senderLetter!!.text = sender.getFirstChar()
                }
                if (holder.senderColorButton != null) {
                    holder.senderColorButton!!.setImageResource(2131230940)
                }
                if (holder.senderColorButton != null) {
                    holder.senderColorButton!!.setColorFilter(sender.getColor())
                }
                if (holder.senderColorButton != null) {
                    holder.senderColorButton!!.isClickable = false
                }
                if (holder.senderSelect != null) {
                    holder.senderSelect!!.visibility = View.GONE
                }

                // Answered wins over forwarded: a mail that is both shows only the answered icon,
                // and one that is neither hides the flag.
                if (mailPreview.answered) {
                    if (holder.flag != null) {
                        holder.flag!!.visibility = View.VISIBLE
                    }
                    if (holder.flag != null) {
                        holder.flag!!.setImageResource(2131230858)
                    }
                } else if (!mailPreview.answered && mailPreview.forwarded) {
                    if (holder.flag != null) {
                        holder.flag!!.visibility = View.VISIBLE
                    }
                    if (holder.flag != null) {
                        holder.flag!!.setImageResource(2131230895)
                    }
                } else if (holder.flag != null) {
                    holder.flag!!.visibility = View.GONE
                }

                // The draft label depends on the folder, not the mail, so every mail row in a
                // draft folder shows it.
                if (folder.isDraft()) {
                    if (holder.draft != null) {
                        holder.draft!!.visibility = View.VISIBLE
                    }
                } else {
                    if (holder.draft != null) {
                        holder.draft!!.visibility = View.GONE
                    }
                }

                if (holder.attachment != null) {
                    holder.attachment!!.visibility =
                        if (mailPreview.hasAttachment) View.VISIBLE else View.GONE
                }
                if (holder.calendar != null) {
                    holder.calendar!!.visibility =
                        if (mailPreview.hasCalendar) View.VISIBLE else View.GONE
                }

                // When a mail has a calendar, its attachment icon is hidden even if hasAttachment
                // is true, so the two icons never show together.
                if (mailPreview.hasCalendar) {
                    if (holder.attachment != null) {
                        holder.attachment!!.visibility = View.GONE
                    }
                }

                if (holder.subject != null) {
                    holder.subject!!.text = mailPreview.getDisplaySubject()
                }
                if (holder.snippet != null) {
                    holder.snippet!!.text = mailPreview.snippet
                }

                if (holder.starred != null) {
                    holder.starred!!.visibility = if (mailPreview.starred) View.VISIBLE else View.GONE
                }

                // A new listener replaces the old one on every bind, so a recycled holder always
                // acts on the mail it currently shows. Taps in the outbox folder are ignored.
                holder.touchStar?.setOnClickListener(View.OnClickListener {
                    if (folder.isOutbox()) {
                        return@OnClickListener
                    }

                    // Flips the flag on the shared MailPreview object itself, so a later rebind of
                    // this row already shows the new state. The listener is told after the change.
                    mailPreview.starred = !mailPreview.starred
                    listener.get()?.onMailStarChanged(mailPreview)

                    // Starring makes the icon visible before animating it in. Unstarring starts
                    // the fade-out animation and then sets the icon to GONE.
                    if (mailPreview.starred) {
                        if (holder.starred != null) {
                            holder.starred!!.visibility = View.VISIBLE
                        }
                        if (holder.starred != null) {
                            holder.starred!!.startAnimation(
                                AnimationUtils.loadAnimation(
                                    holder.itemView.context,
                                    R.anim.mail_preview_starred_animation
                                )
                            )
                        }
                    } else {
                        if (holder.starred != null) {
                            holder.starred!!.startAnimation(
                                AnimationUtils.loadAnimation(
                                    holder.itemView.context,
                                    R.anim.mail_preview_not_starred_animation
                                )
                            )
                        }
                        if (holder.starred != null) {
                            holder.starred!!.visibility = View.GONE
                        }
                    }
                })

                if (holder.date != null) {
                    holder.date!!.text = mailPreview.getShortDate()
                }

                // Read mail hides the left bar with INVISIBLE, which keeps its space so the row
                // layout does not shift, and shows sender and subject in light type. Unread mail
                // shows the bar and bold type.
                if (mailPreview.read) {
                    if (holder.barLeft != null) {
                        holder.barLeft!!.visibility = View.INVISIBLE
                    }
                    if (holder.sender != null) {
                        holder.sender!!.typeface = FontLoader.loadTypeface(
                            holder.itemView.context,
                            FontLoader.FontWeight.LIGHT
                        )
                    }
                    if (holder.subject != null) {
                        holder.subject!!.typeface = FontLoader.loadTypeface(
                            holder.itemView.context,
                            FontLoader.FontWeight.LIGHT
                        )
                    }
                } else {
                    if (holder.barLeft != null) {
                        holder.barLeft!!.visibility = View.VISIBLE
                    }
                    if (holder.sender != null) {
                        holder.sender!!.typeface = FontLoader.loadTypeface(
                            holder.itemView.context,
                            FontLoader.FontWeight.BOLD
                        )
                    }
                    if (holder.subject != null) {
                        holder.subject!!.typeface = FontLoader.loadTypeface(
                            holder.itemView.context,
                            FontLoader.FontWeight.BOLD
                        )
                    }
                }

                if (holder.priority != null) {
                    holder.priority!!.visibility =
                        if (mailPreview.hasPriority) View.VISIBLE else View.GONE
                }

                // Opening the mail is wired to the content area, not the whole item view.
                if (holder.content != null) {
                    holder.content!!.setOnClickListener(View.OnClickListener {
                        if (listener.get() != null) {
                            listener.get()!!.onMailSelect(mailPreview)
                        }
                    })
                }
            }
        } else if (holder.itemViewType == ItemSearch.Type.FAIL.value) {
            // The failure footer shows a fixed error text, and its retry button calls onRetry on
            // the listener.
            if (holder.message != null) {
                holder.message!!.setText(R.string.erro_ao_carregar_emails)
            }
            if (holder.retryButton != null) {
                holder.retryButton!!.setOnClickListener(View.OnClickListener {
                    if (listener.get() != null) {
                        listener.get()!!.onRetry()
                    }
                })
            }
        } else if (holder.itemViewType == ItemSearch.Type.MSG.value) {
            // Only EMPTY and NO_MORE have texts. NO_MSG clears the message, which is the only
            // other state that reaches this cell, because LOAD and FAIL map to their own cell
            // types.
            when (state) {
                ListState.EMPTY -> {
                    if (holder.message != null) {
                        holder.message!!.setText(R.string.nao_ha_emails_nesta_busca)
                    }
                }
                ListState.NO_MORE -> {
                    if (holder.message != null) {
                        holder.message!!.setText(R.string.nao_ha_mais_emails_nesta_busca)
                    }
                }
                else -> {
                    if (holder.message != null) {
                        holder.message!!.text = ""
                    }
                }
            }

            // The footer is disabled and its click listener removed so that taps on it do nothing.
            if (holder.backgroundView != null) {
                holder.backgroundView!!.isEnabled = false
            }
            if (holder.backgroundView != null) {
                holder.backgroundView!!.setOnClickListener(null)
            }
        } else if (holder.itemViewType == ItemSearch.Type.TAB_MAIL.value) {
            //nada a vincular nesta célula
        } else if (holder.itemViewType == ItemSearch.Type.CONTACT_INFO.value) {
            // Rows whose contactInfo is null are left unbound.
            val contact = items[position].contactInfo
            if (contact != null) {
                // An empty name shows a prompt string in a separate color. Both branches set the
                // color, so a recycled row never keeps the previous contact's color.
                if (contact.name.isNotEmpty()) {
                    if (holder.contactName != null) {
                        holder.contactName!!.text = contact.name
                    }
                    if (holder.contactName != null) {
                        holder.contactName!!.setTextColor(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.colorText
                            )
                        )
                    }
                } else {
                    if (holder.contactName != null) {
                        holder.contactName!!.setText(R.string.insira_um_nome)
                    }
                    if (holder.contactName != null) {
                        holder.contactName!!.setTextColor(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.colorTextEmptyUserName
                            )
                        )
                    }
                }

                if (holder.contactEmail != null) {
                    holder.contactEmail!!.text = contact.email
                }

                // Color and initial come from the contact's Person form, so a contact card matches
                // the avatar of mail from the same person.
                if (holder.contactProfile != null) {
                    holder.contactProfile!!.setColorFilter(contact.asPerson().getColor())
                }
                if (holder.contactLetter != null) {
                    holder.contactLetter!!.text = contact.asPerson().getFirstChar()
                }

                // Tapping the name area calls onContactCall, while tapping the e-mail text calls
                // onContactEmail.
                if (holder.nameLayout != null) {
                    holder.nameLayout!!.setOnClickListener(View.OnClickListener {
                        if (listener.get() != null) {
                            listener.get()!!.onContactCall(contact)
                        }
                    })
                }
                if (holder.contactEmail != null) {
                    holder.contactEmail!!.setOnClickListener(View.OnClickListener {
                        if (listener.get() != null) {
                            listener.get()!!.onContactEmail(contact)
                        }
                    })
                }

                // Only the favorite icon's visibility is set here, from isFavorite. Both icons
                // report through the same onContactFavoriteChanged callback, so the listener
                // decides the new value.
                if (holder.favoriteButton != null) {
                    holder.favoriteButton!!.visibility =
                        if (contact.isFavorite) View.VISIBLE else View.GONE
                }
                if (holder.favoriteButton != null) {
                    holder.favoriteButton!!.setOnClickListener(View.OnClickListener {
                        if (listener.get() != null) {
                            listener.get()!!.onContactFavoriteChanged(contact)
                        }
                    })
                }
                if (holder.notFavoriteButton != null) {
                    holder.notFavoriteButton!!.setOnClickListener(View.OnClickListener {
                        if (listener.get() != null) {
                            listener.get()!!.onContactFavoriteChanged(contact)
                        }
                    })
                }
            }
        } else if (holder.itemViewType == ItemSearch.Type.SUGGESTION.value) {
            val suggestion = items[position]

            if (holder.value != null) {
                holder.value!!.text = suggestion.valueSuggestion
            }

            // A null suggestion value is passed to the callbacks as an empty string, while the
            // text view gets the value as it is.
            val valueSuggestion = suggestion.valueSuggestion
            val text = valueSuggestion ?: ""

            // Tapping the whole row runs the suggestion as a search.
            holder.itemView.setOnClickListener(View.OnClickListener {
                if (listener.get() != null) {
                    listener.get()!!.onSuggestionSearch(text)
                }
            })
            // This button calls onSuggestionFill with the same text.
            if (holder.removeButton != null) {
                holder.removeButton!!.setOnClickListener(View.OnClickListener {
                    if (listener.get() != null) {
                        listener.get()!!.onSuggestionFill(text)
                    }
                })
            }
        }
    }

    /**
     * Only the fields for the given type are looked up. The rest stay null, and bind code depends
     * on this when it checks each field.
     */
    class SearchResultViewHolder(view: View, type: Int) : SwipeCallback.SwipeViewHolder(view) {
        var barLeft: ImageView? = null
            private set
        var senderColorButton: ImageButton? = null
            private set
        var senderLetter: TextView? = null
            private set
        var sender: TextView? = null
            private set
        var attachment: ImageView? = null
            private set
        var calendar: ImageView? = null
            private set
        var date: TextView? = null
            private set
        var subject: TextView? = null
            private set
        var flag: ImageView? = null
            private set
        var priority: ImageView? = null
            private set
        var starred: ImageView? = null
            private set
        var draft: TextView? = null
            private set
        var senderSelect: ImageView? = null
            private set
        var touchStar: View? = null
            private set
        var content: ConstraintLayout? = null
            private set
        var snippet: TextView? = null
            private set

        var value: TextView? = null
            private set
        var removeButton: ImageButton? = null
            private set

        var message: TextView? = null
            private set
        var retryButton: Button? = null
            private set

        var contactName: TextView? = null
            private set
        var contactEmail: TextView? = null
            private set
        var contactLetter: TextView? = null
            private set
        var contactProfile: ImageView? = null
            private set
        var favoriteButton: ImageView? = null
            private set
        var notFavoriteButton: ImageView? = null
            private set
        var nameLayout: LinearLayout? = null
            private set

        /**
         * The type passed in must be the one used to choose the layout, or findViewById would
         * return null for ids the layout lacks.
         */
        init {
            if (type == ItemSearch.Type.MAIL.value) {
                barLeft = view.findViewById(R.id.imgBarLeft)
                senderColorButton = view.findViewById(R.id.imgSenderColor)
                senderLetter = view.findViewById(R.id.txtSenderLetter)
                sender = view.findViewById(R.id.txtSender)
                attachment = view.findViewById(R.id.imgAttachment)
                calendar = view.findViewById(R.id.imgCalendar)
                date = view.findViewById(R.id.txtDate)
                subject = view.findViewById(R.id.txtSubject)
                flag = view.findViewById(R.id.imgFlag)
                priority = view.findViewById(R.id.imgPriority)
                starred = view.findViewById(R.id.imgStarred)
                draft = view.findViewById(R.id.txtDraft)
                senderSelect = view.findViewById(R.id.imgSenderSelect)
                touchStar = view.findViewById(R.id.viewTouchStar)
                content = view.findViewById(R.id.constraintContent)
                snippet = view.findViewById(R.id.txtSnippet)
            } else if (type == ItemSearch.Type.CONTACT_INFO.value) {
                contactName = view.findViewById(R.id.txtContactName)
                contactEmail = view.findViewById(R.id.txtContactEmail)
                contactLetter = view.findViewById(R.id.txtContactLetter)
                contactProfile = view.findViewById(R.id.imgContactProfile)
                favoriteButton = view.findViewById(R.id.imgBtnFavorite)
                notFavoriteButton = view.findViewById(R.id.imgBtnNotFavorite)
                nameLayout = view.findViewById(R.id.lnName)
            } else if (type == ItemSearch.Type.TAB_MAIL.value) {
                //nada a vincular nesta célula
            } else if (type == ItemSearch.Type.SUGGESTION.value) {
                value = view.findViewById(R.id.txtValue)
                removeButton = view.findViewById(R.id.btnRemove)
            } else if (type == ItemSearch.Type.MSG.value) {
                // The safe cast leaves message null if the view found is not a TextView, rather
                // than throwing.
                message = view.findViewById<View>(R.id.txtMsg) as? TextView
            } else if (type == ItemSearch.Type.FAIL.value) {
                message = view.findViewById<View>(R.id.txtMsg) as? TextView
                // The failure layout shares the message id with the message layout and adds the
                // retry button.
                retryButton = view.findViewById<View>(R.id.btnRetry) as? Button
            }
        }
    }

    /**
     * Click callbacks from the rows. The mail, suggestion and retry callbacks must be implemented,
     * while the contact callbacks have empty defaults.
     */
    interface SearchResultsListener {

        fun onMailSelect(mailPreview: MailPreview)

        fun onMailStarChanged(mailPreview: MailPreview)

        fun onSuggestionSearch(query: String)

        fun onSuggestionFill(query: String)

        fun onRetry()

        /**
         * Empty default, so a listener that shows no contact rows does not have to implement it.
         */
        fun onContactEmail(contact: Contact) {

        }

        fun onContactCall(contact: Contact) {

        }

        fun onContactFavoriteChanged(contact: Contact) {

        }

    }
}
