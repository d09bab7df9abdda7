/*
 * Shows the account settings screen as one RecyclerView list of ItemAccountConfig rows, where each
 * row's type value picks the view type, the layout inflated and the binding branch.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all switch on that same value.
 * AccountViewHolder looks up only the views its type's layout has and leaves the rest null, so
 * every bind step goes through a null check. Taps and switch changes go to an
 * AccountActionListener held weakly, and they are silently dropped once that listener is gone.
 */
package app.mail.list

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.cache.ProfileImageCache
import app.image.ImageLoader
import app.login.AccountManager
import app.util.encodeBase64
import br.com.obnelia.appmail.custom.fonts.UOSwitchRegular
import br.com.obnelia.appmail.manager.html.HtmlManager
import br.com.obnelia.appmail.model.recyclerview.ItemAccountConfig
import br.com.obnelia.appmail.model.recyclerview.ItemAccountConfig.Type
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class AccountListAdapter(
    itemsAccountConfig: List<ItemAccountConfig>,
    listener: AccountActionListener
) : RecyclerView.Adapter<AccountListAdapter.AccountViewHolder>() {

    /**
     * Receives the user actions from the rows; the adapter does nothing else with a tap than call
     * one of these.
     */
    interface AccountActionListener {
        fun onSignatureSelected()
        fun onNotificationToggled(enabled: Boolean)
        fun onLogout()
        fun onNameEdit()
        fun onAvatarEdit()
    }

    /**
     * A WeakReference, so the list does not keep the listener alive; get() returns null once it is
     * collected, and every call site then does nothing.
     */
    private val listenerRef: WeakReference<AccountActionListener> = WeakReference(listener)
    /**
     * Read by position in getItemCount, getItemViewType and onBindViewHolder; the constructor's
     * list is assigned as is, so the adapter must be notified whenever it changes.
     */
    val accounts = itemsAccountConfig

    /**
     * itemType must be the value getItemViewType returned; for BLANK and any type without its own
     * branch no view is looked up, and onBindViewHolder never reads those rows.
     */
    class AccountViewHolder(
        view: View,
        itemType: Int
    ) : RecyclerView.ViewHolder(view) {
        var sectionText: TextView? = null
            private set
        var signatureText: TextView? = null
            private set
        var background: LinearLayout? = null
            private set
        var notificationSwitch: UOSwitchRegular? = null
            private set
        var nameText: TextView? = null
            private set
        var emailText: TextView? = null
            private set
        var profileImage: ImageView? = null
            private set
        var profileFrame: FrameLayout? = null
            private set
        var nameLayout: LinearLayout? = null
            private set
        var sizeUsedText: TextView? = null
            private set
        var progressBar: ProgressBar? = null
            private set

        init {
            if (itemType == Type.SECTION.value) {
                sectionText = view.findViewById(R.id.txtSection)
            } else if (itemType == Type.SIGNATURE.value) {
                signatureText = view.findViewById(R.id.txtSignature)
                background = view.findViewById(R.id.lnBackground)
            } else if (itemType == Type.NOTIFICATION.value) {
                notificationSwitch = view.findViewById(R.id.switchNotification)
            } else if (itemType == Type.LOGOUT.value) {
                background = view.findViewById(R.id.lnBackground)
            } else if (itemType == Type.ACCOUNT.value) {
                nameText = view.findViewById(R.id.txtUserName)
                emailText = view.findViewById(R.id.txtUserEmail)
                profileImage = view.findViewById(R.id.imgUserProfile)
                profileFrame = view.findViewById(R.id.frameImgProfile)
                nameLayout = view.findViewById(R.id.lnName)
            } else if (itemType == Type.QUOTA.value) {
                sizeUsedText = view.findViewById(R.id.txtSizeUsed)
                progressBar = view.findViewById(R.id.progressBar)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // RecyclerView hands this Int back as viewType to onCreateViewHolder, and reuses holders
        // only among rows with the same value.
        return accounts[position].type.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        // Any value without its own branch gets cell_divisor.
        val view = when (viewType) {
            Type.SECTION.value -> LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_section, parent, false)
            Type.SIGNATURE.value -> LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_option_signature, parent, false)
            Type.NOTIFICATION.value -> LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_option_notification, parent, false)
            Type.LOGOUT.value -> LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_option_logout, parent, false)
            Type.BLANK.value -> LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_blank, parent, false)
            Type.ACCOUNT.value -> LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_option_account, parent, false)
            Type.QUOTA.value -> LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_size_used, parent, false)
            else -> LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_divisor, parent, false)
        }
        // viewType tells the holder which view ids to look up.
        return AccountViewHolder(view, viewType)
    }

    override fun getItemCount() = accounts.size

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val item = accounts[position]

        val viewType = getItemViewType(position)
        if (viewType == Type.SECTION.value) {
            holder.sectionText?.let {
                holder.sectionText?.text = item.section
            }
        } else if (viewType == Type.SIGNATURE.value) {
            // Nothing is bound when the row has no account. The signature is read by the account's
            // email on each bind, so a changed signature shows once the row is rebound.
            item.account?.let { account ->
                val signature = AccountManager.getSignature(account.email)

                holder.background?.setOnClickListener { v ->
                    listenerRef.get()?.onSignatureSelected()
                }

                holder.signatureText?.let {
                    // The signature goes through HtmlManager.resumeHtml before display rather than
                    // being shown as stored.
                    holder.signatureText?.text = HtmlManager.instance.resumeHtml(signature, "")
                }
            }
        } else if (viewType == Type.NOTIFICATION.value) {
            item.account?.let {
                // The earlier bind's listener is removed and the checked state is set before this
                // bind's listener is attached, so setting it reports no toggle.
                holder.notificationSwitch?.setOnCheckedChangeListener(null)
                holder.notificationSwitch?.isChecked = item.notificationEnabled

                holder.notificationSwitch?.setOnCheckedChangeListener { _, isChecked ->
                    listenerRef.get()?.onNotificationToggled(isChecked)
                }
            }
        } else if (viewType == Type.LOGOUT.value) {
            holder.background?.setOnClickListener { v ->
                listenerRef.get()?.onLogout()
            }
        } else {
            if (viewType == Type.ACCOUNT.value) {
                // A missing account or a null email or name becomes an empty string, so the row
                // still binds, and an empty name takes the placeholder branch below.
                val email = item.account?.email ?: ""
                val name = item.account?.displayName ?: ""

                holder.emailText?.let {
                    holder.emailText?.text = email
                }

                // Text and colour are set in both branches because holders are reused: a holder
                // that showed a name in colorText and is rebound for an account without one must
                // switch to the placeholder colour.
                if (name.isNotEmpty()) {
                    holder.nameText?.let {
                        holder.nameText?.text = name
                        holder.nameText?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorText))
                    }
                } else {
                    holder.nameText?.let {
                        holder.nameText?.setText(R.string.adicione_seu_nome)
                        holder.nameText?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorTextEmptyUserName))
                    }
                }

                holder.profileFrame?.setOnClickListener { v ->
                    listenerRef.get()?.onNameEdit()
                }

                holder.nameLayout?.setOnClickListener { v ->
                    listenerRef.get()?.onAvatarEdit()
                }

                // Cached profile picture, falling back to the default avatar
                val file = ProfileImageCache.instance.getImageFile(email.encodeBase64())

                // The cache file is keyed by the Base64 form of the email. When it exists the
                // loader draws it with the default avatar as placeholder; otherwise the default
                // avatar is set directly, so a reused holder does not keep another account's
                // picture.
                if (file.exists()) {
                    holder.profileImage?.let {
                        ImageLoader.instance
                            .load(file)
                            .placeholder(R.drawable.vector_user_profile)
                            .into(it)
                    }
                } else {
                    holder.profileImage?.let {
                        holder.profileImage?.setImageResource(R.drawable.vector_user_profile)
                    }
                }
            } else if (viewType == Type.QUOTA.value) {
                val quota = item

                // The string resource takes three arguments in this order: used size, total size,
                // percentage.
                holder.sizeUsedText?.let {
                    holder.sizeUsedText?.text = holder.itemView.context.getString(
                        R.string.espaco_usado_quantidade,
                        quota.quotaUsedDescription(),
                        quota.quotaTotalDescription(),
                        quota.percentageQuotaDescription()
                    )
                }

                holder.progressBar?.let {
                    // percentageQuota() is used as the progress directly, so it is read against
                    // the bar's max, which is 100 unless the layout sets another.
                    holder.progressBar?.progress = quota.percentageQuota()
                }

                var progressDrawable: Drawable? = null

                // The drawable is set on every bind, so a reused bar switches back to the normal
                // one when quotaIsEnding is false.
                if (quota.quotaIsEnding) {
                    progressDrawable = ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.drawable.layer_progress_bar_curved_ending
                    )
                } else {
                    progressDrawable = ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.drawable.layer_progress_bar_curved
                    )
                }

                // getDrawable can return null, and the bar then keeps the drawable it already had.
                if (progressDrawable != null) {
                    holder.progressBar?.let {
                        holder.progressBar?.progressDrawable = progressDrawable
                    }
                }
            }
        }
    }
}
