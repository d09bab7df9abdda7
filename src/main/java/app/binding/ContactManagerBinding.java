/*
 * Binds an already inflated view and offers no inflate method, so callers pass a root they
 * created, which must be a ConstraintLayout holding a RecyclerView, a LinearLayout tab, a divider
 * and a material TabLayout. bind checks these in that order and throws, naming the first absent
 * ID.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.tabs.TabLayout;

public final class ContactManagerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under R.id.rcContactManager, not under an ID matching the field name.
   */
  @NonNull
  public final RecyclerView contactList;

  @NonNull
  public final LinearLayout tab;

  @NonNull
  public final View tabDivider;

  @NonNull
  public final TabLayout tabLayout;

  private ContactManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView contactList, @NonNull LinearLayout tab, @NonNull View tabDivider,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.contactList = contactList;
    this.tab = tab;
    this.tabDivider = tabDivider;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public static ContactManagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rcContactManager;
      RecyclerView contactList = ViewBindings.findChildViewById(rootView, id);
      if (contactList == null) {
        break missingId;
      }

      id = R.id.tab;
      LinearLayout tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.tabDivider;
      // tabDivider is typed as plain View, so its presence is all that is checked.
      View tabDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabDivider == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root cast happens last, so a wrong root type surfaces only after every child lookup
      // has passed.
      return new ContactManagerBinding((ConstraintLayout) rootView, contactList, tab, tabDivider,
          tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
