/*
 * Gives typed access to the children of a CoordinatorLayout root: an app bar, two toolbars, a
 * search view, a select-all checkbox and its container, a divider, a toolbar row, and an included
 * content block bound through FolderBinding. Only bind creates it. bind looks up each child in
 * turn and either returns a full holder or throws a NullPointerException naming the first id not
 * found.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public final class MailBoxBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Toolbar boxToolbar;

  @NonNull
  public final MaterialCheckBox checkSelectAll;

  /**
   * Nested holder for the included view, produced by FolderBinding.bind, so the included block's
   * own children are reached through it.
   */
  @NonNull
  public final FolderBinding includeContentBox;

  @NonNull
  public final Toolbar readToolbar;

  @NonNull
  public final MaterialSearchView searchView;

  @NonNull
  public final View toolbarDivider;

  @NonNull
  public final LinearLayout toolbarLn;

  @NonNull
  public final ConstraintLayout vwSelectAll;

  private MailBoxBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull Toolbar boxToolbar,
      @NonNull MaterialCheckBox checkSelectAll, @NonNull FolderBinding includeContentBox,
      @NonNull Toolbar readToolbar, @NonNull MaterialSearchView searchView,
      @NonNull View toolbarDivider, @NonNull LinearLayout toolbarLn,
      @NonNull ConstraintLayout vwSelectAll) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.boxToolbar = boxToolbar;
    this.checkSelectAll = checkSelectAll;
    this.includeContentBox = includeContentBox;
    this.readToolbar = readToolbar;
    this.searchView = searchView;
    this.toolbarDivider = toolbarDivider;
    this.toolbarLn = toolbarLn;
    this.vwSelectAll = vwSelectAll;
  }

  @NonNull
  public static MailBoxBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookup order differs from field order because appBarLayout is checked after toolbarDivider.
    // If appBarLayout and toolbarLn are both absent, appBarLayout is named; if searchView and
    // appBarLayout are both absent, searchView is named.
    missingId: {
      id = R.id.boxToolbar;
      Toolbar boxToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (boxToolbar == null) {
        break missingId;
      }

      id = R.id.check_select_all;
      MaterialCheckBox checkSelectAll = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkSelectAll == null) {
        break missingId;
      }

      id = R.id.include_content_box;
      View includeContentBox = ViewBindings.findChildViewById(rootView, id);
      if (includeContentBox == null) {
        break missingId;
      }
      // FolderBinding.bind throws on its own absent children before readToolbar and later views
      // are checked. An absent pager inside the included block is therefore reported even if
      // readToolbar is absent too.
      FolderBinding binding_includeContentBox = FolderBinding.bind(includeContentBox);

      id = R.id.readToolbar;
      Toolbar readToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (readToolbar == null) {
        break missingId;
      }

      id = R.id.searchView;
      MaterialSearchView searchView = (MaterialSearchView) ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbarDivider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      // No cast is written because findChildViewById is generic and infers AppBarLayout from the
      // assignment; a view of another class still fails at runtime with ClassCastException.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.toolbarLn;
      LinearLayout toolbarLn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarLn == null) {
        break missingId;
      }

      id = R.id.vw_select_all;
      ConstraintLayout vwSelectAll = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (vwSelectAll == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after every lookup has passed.
      return new MailBoxBinding((CoordinatorLayout) rootView, appBarLayout, boxToolbar,
          checkSelectAll, binding_includeContentBox, readToolbar, searchView, toolbarDivider, toolbarLn,
          vwSelectAll);
    }
    // Only reachable through a break, so id names a view this class looked up directly; ids absent
    // inside the included block are reported by FolderBinding.bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
