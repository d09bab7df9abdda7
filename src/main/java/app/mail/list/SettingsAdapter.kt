/*
 * Backs a settings list in a RecyclerView. Each ItemConfig's type value picks a layout in
 * onCreateViewHolder, and SettingsViewHolder looks up only the views that type uses.
 * onBindViewHolder then fills those views and wires click and switch listeners. User actions pass
 * through small private handlers to a SettingsListener that is held weakly, so events stop once
 * that listener has been collected. Switch rows read their state from KeyguardGate and
 * PaymentSchedulerManager on every bind, and account rows load a cached profile picture from
 * ProfileImageCache.
 */
package app.mail.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.image.ImageLoader
import app.attachment.ThemeManager.Theme
import app.cache.KeyguardGate
import app.cache.PaymentSchedulerManager
import app.cache.ProfileImageCache
import app.util.encodeBase64

import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.recyclerview.ItemConfig
import br.com.obnelia.mail.uolhost.R

import java.io.File
import java.lang.ref.WeakReference

class SettingsAdapter(itemsConfig: List<ItemConfig>, listener: SettingsListener) :
    RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder>() {
    /**
     * Held weakly so the adapter does not keep the listener alive; each handler below calls get()
     * and drops the event when it returns null.
     */
    private val listenerRef: WeakReference<SettingsListener>
    /**
     * Rows in display order; getItemCount and getItemViewType index it directly, so a position
     * must be within 0 until items.size.
     */
    val items: List<ItemConfig>

    init {
        this.listenerRef = WeakReference<SettingsListener>(listener)
        this.items = itemsConfig
    }

    /**
     * Binds by the row's type value; types with no branch here, such as BLANK, keep whatever their
     * layout shows and get no listeners. Every view access is null-safe because the holder only
     * looks up views for its own type.
     */
    override fun onBindViewHolder(holder: SettingsViewHolder, position: Int) {
        val type: Int = getItemViewType(position)
        if (type == ItemConfig.Type.SECTION.value) {
            holder.getSectionText()?.setText(this.items.get(position).section)
        } else if (type == ItemConfig.Type.TERMS.value) {
            // Click listeners are set again on every bind, replacing whatever the recycled holder
            // carried from the row it showed before.
            holder.getRowBackground()?.setOnClickListener(View.OnClickListener { v ->
                this@SettingsAdapter.onTermsClick(
                    v
                )
            })
        } else if (type == ItemConfig.Type.HELP.value) {
            holder.getRowBackground()?.setOnClickListener(View.OnClickListener { v ->
                this@SettingsAdapter.onHelpClick(
                    v
                )
            })
        } else if (type == ItemConfig.Type.VERSION.value) {
            holder.getVersionText()?.setText(this.items.get(position).version)
        } else if (type == ItemConfig.Type.ACCOUNT.value) {
            // A null account yields an empty name and e-mail, and its row click is later ignored
            // by onAccountClick.
            val account: Account? = this.items.get(position).account
            val username: String = account?.displayName ?: ""
            val email: String = account?.email ?: ""
            holder.getNameText()?.setText(username)
            holder.getEmailText()?.setText(email)
            // Both visibilities are set because a recycled holder may still have the name hidden
            // from an earlier account.
            if (username.isBlank()) {
                holder.getNameText()?.setVisibility(View.GONE)
            } else {
                holder.getNameText()?.setVisibility(View.VISIBLE)
            }

            // Cached profile picture, looked up by the encoded e-mail
            val imageCache: ProfileImageCache =
                ProfileImageCache.instance
            // The encoded e-mail is used as the cache file name, so the lookup is per address and
            // two rows with the same e-mail share one image file.
            val imageName: String = email.encodeBase64()
            val file: File = imageCache.getImageFile(imageName)
            if (file.exists()) {
                holder.getProfileImage()?.let {
                    ImageLoader.instance.loadFile(file)
                        .placeholder(R.drawable.vector_user_profile).into(it)
                }
            } else {
                // Without a cached file the default drawable is set explicitly, so a recycled row
                // never keeps another account's picture.
                holder.getProfileImage()?.setImageResource(R.drawable.vector_user_profile)
            }
            holder.getRowBackground()?.setOnClickListener(View.OnClickListener { v ->
                this@SettingsAdapter.onAccountClick(
                    account,
                    v
                )
            })
            // The unread counter is always hidden in this list, whatever the layout shows by
            // default.
            holder.getUnreadCount()?.setVisibility(View.GONE)
        } else if (type == ItemConfig.Type.ADD_ACCOUNT.value) {
            holder.getRowBackground()?.setOnClickListener(View.OnClickListener { v ->
                this@SettingsAdapter.onAddAccountClick(
                    v
                )
            })
        } else if (type == ItemConfig.Type.PROTECT.value) {
            // The listener is removed before setChecked, so restoring the stored state does not
            // fire onProtectToggled as if the user had flipped it; in the else branch it stays
            // removed.
            holder.getSwitchOption()?.setOnCheckedChangeListener(null)
            holder.getSwitchOption()
                ?.setChecked(KeyguardGate.instance.protectEnabled)
            // Protection is only offered when the device has a secure keyguard; otherwise the
            // switch is disabled and a row tap goes to onProtectDisabledClick instead.
            if (KeyguardGate.instance.isKeyguardSecure(holder.itemView.getContext())) {
                holder.getSwitchOption()?.setEnabled(true)
                // The bind-time position is captured, so the listener receives the adapter
                // position the row had when it was last bound.
                holder.getSwitchOption()
                    ?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                        this@SettingsAdapter.onProtectToggled(
                            position,
                            buttonView,
                            isChecked
                        )
                    })
                // Tapping the row flips the switch, which fires the checked listener above, so row
                // taps and switch taps reach the listener the same way.
                holder.getSwitchContainer()?.setOnClickListener(View.OnClickListener { v ->
                    this@SettingsAdapter.onProtectRowClick(
                        holder,
                        v
                    )
                })
            } else {
                holder.getSwitchOption()?.setEnabled(false)
                holder.getSwitchContainer()?.setOnClickListener(View.OnClickListener { v ->
                    this@SettingsAdapter.onProtectDisabledClick(
                        v
                    )
                })
            }
        } else if (type == ItemConfig.Type.SCHEDULER_PAYMENT.value) {
            // Follows the same clear, set, reattach order as the protect row; if the layout has no
            // switch, the row gets no listeners at all.
            val optionSwitch: SwitchCompat? = holder.getSwitchOption()
            if (optionSwitch != null) {
                optionSwitch.setOnCheckedChangeListener(null)
                optionSwitch.setChecked(PaymentSchedulerManager.instance.isPaymentSchedulerActive())
                optionSwitch.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { v: CompoundButton?, isChecked: Boolean ->
                    this@SettingsAdapter.onPaymentToggled(
                        position,
                        v,
                        isChecked
                    )
                })
                // A row tap on a checked switch sets it to false, and the checked listener then
                // reports false to onPaymentToggled.
                holder.getSwitchContainer()?.setOnClickListener(View.OnClickListener { v ->
                    this@SettingsAdapter.toggleOption(
                        optionSwitch,
                        v
                    )
                })
            }
        } else if (type == ItemConfig.Type.LOGOUT_ALL_ACCOUNTS.value) {
            holder.getRowBackground()?.setOnClickListener(View.OnClickListener { v ->
                this@SettingsAdapter.onLogoutAllClick(
                    v
                )
            })
        } else if (type == ItemConfig.Type.APP_THEME.value) {
            val theme: Theme? = this.items.get(position).theme
            // Maps the theme to its label: LIGHT to tema_light, NIGHT to tema_night, and null or
            // any other value to tema_default.
            val themeTextRes: Int =
                if (theme === Theme.LIGHT) R.string.tema_light else if (theme === Theme.NIGHT) R.string.tema_night else R.string.tema_default
            holder.getThemeText()?.setText(themeTextRes)
            holder.getRowBackground()?.setOnClickListener(View.OnClickListener { v ->
                this@SettingsAdapter.onThemeClick(
                    v
                )
            })
        }
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    /**
     * The type's value doubles as the RecyclerView view type, so values must be distinct for
     * holders to be reused only between rows of the same type.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    /**
     * Picks a layout per view type, and any value not listed inflates cell_divisor. The view type
     * is also handed to the holder so it finds the matching views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder {
        val resource: Int
        if (viewType == ItemConfig.Type.SECTION.value) {
            resource = R.layout.cell_section
        } else if (viewType == ItemConfig.Type.TERMS.value) {
            resource = R.layout.cell_option_terms
        } else if (viewType == ItemConfig.Type.HELP.value) {
            resource = R.layout.cell_option_help
        } else if (viewType == ItemConfig.Type.BLANK.value) {
            resource = R.layout.cell_blank
        } else if (viewType == ItemConfig.Type.VERSION.value) {
            resource = R.layout.cell_option_version
        } else if (viewType == ItemConfig.Type.ACCOUNT.value) {
            resource = R.layout.cell_account_nav_box
        } else if (viewType == ItemConfig.Type.ADD_ACCOUNT.value) {
            resource = R.layout.cell_add_account_config
        } else if (viewType == ItemConfig.Type.PROTECT.value) {
            resource = R.layout.cell_option_protect
        } else if (viewType == ItemConfig.Type.SCHEDULER_PAYMENT.value) {
            resource = R.layout.cell_option_scheduler_payment
        } else if (viewType == ItemConfig.Type.LOGOUT_ALL_ACCOUNTS.value) {
            resource = R.layout.cell_option_logout_all
        } else if (viewType == ItemConfig.Type.APP_THEME.value) {
            resource = R.layout.cell_option_theme
        } else {
            resource = R.layout.cell_divisor
        }

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params are resolved against it.
        val view: View = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false)
        return SettingsViewHolder(view, viewType)
    }

    private fun onTermsClick(view: View?) {
        listenerRef.get()?.onTermsClick()
    }

    private fun onHelpClick(view: View?) {
        listenerRef.get()?.onHelpClick()
    }

    private fun onPaymentToggled(
        position: Int,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        listenerRef.get()?.onPaymentToggled(isChecked, position)
    }

    /**
     * Flipping with setChecked triggers the switch's OnCheckedChangeListener, which is how a
     * container tap reaches onPaymentToggled.
     */
    private fun toggleOption(optionSwitch: SwitchCompat, view: View?) {
        optionSwitch.setChecked(!optionSwitch.isChecked())
    }

    private fun onLogoutAllClick(view: View?) {
        listenerRef.get()?.onLogoutAllClick()
    }

    private fun onThemeClick(view: View?) {
        listenerRef.get()?.onThemeClick()
    }

    /**
     * Clicks on an account row whose item had no account are dropped here, since the listener
     * takes a non-null Account.
     */
    private fun onAccountClick(account: Account?, view: View?) {
        if (account != null) {
            listenerRef.get()?.onAccountClick(account)
        }
    }

    private fun onAddAccountClick(view: View?) {
        listenerRef.get()?.onAddAccountClick()
    }

    private fun onProtectToggled(
        position: Int,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        listenerRef.get()?.onProtectToggled(isChecked, position)
    }

    /**
     * Reads the switch state at click time rather than bind time, then inverts it; when the holder
     * has no switch, nothing is set.
     */
    private fun onProtectRowClick(holder: SettingsViewHolder, view: View?) {
        val checked: Boolean = holder.getSwitchOption()?.isChecked() ?: false
        holder.getSwitchOption()?.setChecked(!checked)
    }

    private fun onProtectDisabledClick(view: View?) {
        listenerRef.get()?.onProtectDisabledClick()
    }

    /**
     * The toggle callbacks receive the new checked state and the bound position, onAccountClick
     * receives the account, and the rest carry no data.
     */
    interface SettingsListener {
        fun onTermsClick()
        fun onHelpClick()
        fun onPaymentToggled(isChecked: Boolean, position: Int)
        fun onLogoutAllClick()
        fun onThemeClick()
        fun onAccountClick(account: Account)
        fun onAddAccountClick()
        fun onProtectToggled(isChecked: Boolean, position: Int)
        fun onProtectDisabledClick()
    }

    /**
     * Holds the views for one view type; fields for other types stay null, which is why every
     * getter returns a nullable view.
     */
    class SettingsViewHolder(view: View, viewType: Int)
        : RecyclerView.ViewHolder(view) {

        private var unreadCount: TextView? = null
        private var email_text: TextView? = null

        private var rowBackground: View? = null

        private var name_text: TextView? = null

        private var sectionText: TextView? = null

        private var profileImage: ImageView? = null

        private var switchOption: SwitchCompat? = null

        private var switchContainer: LinearLayout? = null

        private var versionText: TextView? = null

        private var themeText: TextView? = null

        fun getEmailText(): TextView? {
            return this.email_text
        }

        fun getNameText(): TextView? {
            return this.name_text
        }

        fun getSectionText(): TextView? {
            return this.sectionText
        }

        fun getUnreadCount(): TextView? {
            return this.unreadCount
        }

        fun getProfileImage(): ImageView? {
            return this.profileImage
        }

        fun getRowBackground(): View? {
            return this.rowBackground
        }

        fun getSwitchOption(): SwitchCompat? {
            return this.switchOption
        }

        fun getSwitchContainer(): LinearLayout? {
            return this.switchContainer
        }

        fun getVersionText(): TextView? {
            return this.versionText
        }

        fun getThemeText(): TextView? {
            return this.themeText
        }

        /**
         * Each as? cast yields null when the id is absent or the view is of another class, so a
         * mismatched layout leaves a field null instead of throwing.
         */
        init {
            if (viewType == ItemConfig.Type.SECTION.value) {
                this.rowBackground = view.findViewById<View>(R.id.lnBackground) as? LinearLayout
                this.sectionText = view.findViewById<View>(R.id.txtSection) as? TextView
            } else if (viewType == ItemConfig.Type.VERSION.value) {
                this.versionText = view.findViewById<View>(R.id.txtVersion) as? TextView
            } else if (viewType == ItemConfig.Type.ACCOUNT.value) {
                this.rowBackground = view.findViewById<View>(R.id.lnBackground) as? LinearLayout
                this.profileImage = view.findViewById<View>(R.id.imgUserProfile) as? ImageView
                this.email_text = view.findViewById<View>(R.id.txtEmail) as? TextView
                this.name_text = view.findViewById<View>(R.id.txtName) as? TextView
                this.unreadCount = view.findViewById<View>(R.id.txtUnreadCount) as? TextView
            } else if (viewType == ItemConfig.Type.ADD_ACCOUNT.value) {
                this.rowBackground = view.findViewById<View>(R.id.lnBackground) as? LinearLayout
            } else if (viewType == ItemConfig.Type.PROTECT.value || viewType == ItemConfig.Type.SCHEDULER_PAYMENT.value) {
                this.rowBackground = view.findViewById<View>(R.id.lnBackground) as? LinearLayout
                this.switchOption = view.findViewById<View>(R.id.switchOption) as? SwitchCompat
                this.switchContainer = view.findViewById<View>(R.id.lnSwitchOption) as? LinearLayout
            } else if (viewType == ItemConfig.Type.APP_THEME.value) {
                this.themeText = view.findViewById<View>(R.id.txtThemeValue) as? TextView
                // The theme layout's background is looked up as a ConstraintLayout, unlike the
                // LinearLayout cast in every other branch.
                this.rowBackground = view.findViewById<View>(R.id.lnBackground) as? ConstraintLayout
            } else {
                // TERMS, HELP, LOGOUT_ALL_ACCOUNTS, BLANK and any other type not listed above land
                // here and get only the background view.
                this.rowBackground = view.findViewById<View>(R.id.lnBackground) as? LinearLayout
            }
        }
    }
}
