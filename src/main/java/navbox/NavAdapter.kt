/*
 * Feeds a navigation RecyclerView from one of three item lists, picked by the current mode.
 * getItemCount, getItemViewType and onBindViewHolder all read the list that getCurrentItems
 * returns, so the row count, view types and bound items match whichever mode is set.
 * onCreateViewHolder maps each item type's value to a holder with its own inflated layout. Each
 * bind hands the holder its item, a weak reference to the listener and the adapter itself as
 * NavState, which lets holders read the folder and selection flag.
 */
package navbox

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AccountNavBoxBinding
import app.binding.AddAccountNavBoxBinding
import app.binding.AllFoldersNavBoxBinding
import app.binding.AttachmentNavBoxBinding
import app.binding.CalendarCellBinding
import app.binding.CalendarCellWeekViewNavBoxBinding
import app.binding.CalendarNavBoxBinding
import app.binding.ContactNavBoxBinding
import app.binding.CreateFolderNavBoxBinding
import app.binding.FeedbackNavBoxBinding
import app.binding.FolderNavBoxBinding
import app.binding.HelpNavBoxBinding
import app.binding.HubCellBinding
import app.binding.MonthViewNavBoxBinding
import app.binding.MoreNavBoxBinding
import app.binding.SectionBinding
import app.navbox.AccountHolder
import app.navbox.AddAccountHolder
import app.navbox.AttachmentHolder
import app.navbox.BaseNavHolder
import app.navbox.ContactHolder
import app.navbox.CreateFolderHolder
import app.navbox.EmptyHolder
import app.navbox.ExpandHolder
import app.navbox.FeedbackHolder
import app.navbox.FolderHolder
import app.navbox.HelpHolder
import app.navbox.HubHolder
import app.navbox.MoreHolder
import app.navbox.SectionHolder
import app.navmenu.NavBoxFolderHolder
import app.navmenu.NavBoxInboxHolder
import app.navmenu.NavBoxLabelHolder
import app.navmenu.NavBoxSettingsHolder
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class NavAdapter(
    itemsNavBox: List<ItemNavBox>,
    itemsNavBoxAccount: List<ItemNavBox>,
    itemsNavBoxCalendar: List<ItemNavBox>,
    listener: NavBoxItemListener
) : RecyclerView.Adapter<BaseNavHolder>(),
    NavState {

    /**
     * Shared with every holder through the NavState argument of bind, so a holder sees whatever
     * values are set at the time it is bound.
     */
    override var folder: Folder? = null
    override var isSelected = false

    val mailItems = itemsNavBox
    val accountItems = itemsNavBoxAccount
    val calendarItems = itemsNavBoxCalendar

    /**
     * Chooses the list getCurrentItems returns; the setter only stores the value, so the rows
     * follow a new mode only once the adapter is queried again.
     */
    var mode:NavMode = NavMode.MAIL
        set(value) {
            field = value

        }

    /**
     * Held weakly so the adapter does not keep the listener alive; holders receive the reference
     * itself and may find it cleared.
     */
    private val listenerRef: WeakReference<NavBoxItemListener> = WeakReference(listener)

    /**
     * A freshly built adapter starts in MAIL mode and so shows mailItems.
     */
    fun getCurrentItems() = when(mode) {
            NavMode.MAIL -> mailItems
            NavMode.CALENDAR -> calendarItems
            else -> accountItems
    }

    fun isAccountMode() = mode == NavMode.ACCOUNT

    override fun onBindViewHolder(holder: BaseNavHolder, position: Int) {
        // position indexes the current mode's list, the same list that getItemCount sized.
        holder.bind(position, getCurrentItems()[position], listenerRef, this)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseNavHolder {
        val inflater = LayoutInflater.from(parent.context)

        // viewType is the item's type value from getItemViewType; FOLDER_SYSTEM and FOLDER share
        // FolderHolder, and any value not matched here gets an EmptyHolder with the divider
        // layout.
        return when (viewType) {
            ItemNavBox.Type.FOLDER_SYSTEM.value, ItemNavBox.Type.FOLDER.value -> FolderHolder(
                FolderNavBoxBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            ItemNavBox.Type.CREATE_FOLDER.value -> CreateFolderHolder(
                CreateFolderNavBoxBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            ItemNavBox.Type.CONFIG.value -> MoreHolder(
                MoreNavBoxBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            ItemNavBox.Type.ACCOUNT.value -> AccountHolder(
                AccountNavBoxBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            ItemNavBox.Type.ADD_ACCOUNT.value -> AddAccountHolder(
                AddAccountNavBoxBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            // BLANK inflates a plain layout without a binding class and still uses EmptyHolder.
            ItemNavBox.Type.BLANK.value -> EmptyHolder(
                inflater.inflate(
                    R.layout.cell_blank,
                    parent,
                    false
                )
            )
            ItemNavBox.Type.HUB.value -> HubHolder(HubCellBinding.inflate(inflater, parent, false))
            ItemNavBox.Type.SECTION.value -> SectionHolder(SectionBinding.inflate(inflater, parent, false))
            ItemNavBox.Type.CONTACT.value -> ContactHolder(ContactNavBoxBinding.inflate(inflater, parent, false))
            ItemNavBox.Type.ATTACHMENT.value -> AttachmentHolder(
                AttachmentNavBoxBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            ItemNavBox.Type.SEE_ALL_FOLDERS.value -> ExpandHolder(
                AllFoldersNavBoxBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            ItemNavBox.Type.FEEDBACK.value -> FeedbackHolder(FeedbackNavBoxBinding.inflate(inflater, parent, false))
            // Calendar types map to holders from the navmenu package; for example
            // CALENDAR_MONTH_VIEW builds a NavBoxFolderHolder on the month view layout.
            ItemNavBox.Type.CALENDAR_SCHEDULE.value -> NavBoxLabelHolder(
                CalendarNavBoxBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            ItemNavBox.Type.HELP.value -> HelpHolder(HelpNavBoxBinding.inflate(inflater, parent, false))
            ItemNavBox.Type.CALENDAR_DAY_VIEW.value -> NavBoxInboxHolder(
                CalendarCellBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            ItemNavBox.Type.CALENDAR_WEEK_VIEW.value -> NavBoxSettingsHolder(
                CalendarCellWeekViewNavBoxBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            ItemNavBox.Type.CALENDAR_MONTH_VIEW.value -> NavBoxFolderHolder(
                MonthViewNavBoxBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            else -> EmptyHolder(inflater.inflate(R.layout.cell_nav_divisor, parent, false))
        }
    }

    /**
     * Counts only the list for the current mode, e.g. 0 in CALENDAR mode when calendarItems is
     * empty.
     */
    override fun getItemCount() = getCurrentItems().size

    /**
     * Returns the raw type value that onCreateViewHolder switches on.
     */
    override fun getItemViewType(position: Int) = getCurrentItems()[position].type.value

    companion object {}

    /**
     * MAIL and CALENDAR have their own lists, while ACCOUNT is served by the else branch of
     * getCurrentItems.
     */
    enum class NavMode() {
        MAIL,
        ACCOUNT,
        CALENDAR
    }
}
