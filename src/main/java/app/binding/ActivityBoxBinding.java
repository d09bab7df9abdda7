/*
 * Wraps the activity_box layout, whose root must be a DrawerLayout, and holds typed references to
 * its required children. Both inflate overloads inflate the layout and hand the new root to bind.
 * bind looks up each child by id in a fixed order and wraps the two included sub-layouts in their
 * own binding classes. It builds an instance only once every lookup has succeeded. The first
 * missing child ends binding with a NullPointerException naming that id, so a returned instance
 * never holds a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;

public final class ActivityBoxBinding {
  /**
   * The same object as drawerLayout, since bind passes the cast root for both; getRoot returns it.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * A DrawerLayout child found by its own id, separate from the root drawer.
   */
  @NonNull
  public final DrawerLayout boxDrawer;

  @NonNull
  public final NavigationBarBinding cellNavigationBar;

  @NonNull
  public final ConstraintLayout clNavBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarHeaderNavBox;

  /**
   * Always the root view itself, not a looked-up child.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MailBoxBinding includeAppBarBox;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final AppBarLayout navAppBar;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RecyclerView rcNavBody;

  /**
   * Only stores references; bind is the only caller, and it has already rejected every null.
   */
  private ActivityBoxBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout boxDrawer,
      @NonNull NavigationBarBinding cellNavigationBar, @NonNull ConstraintLayout clNavBar,
      @NonNull CollapsingToolbarLayout collapsingToolbarHeaderNavBox,
      @NonNull DrawerLayout drawerLayout, @NonNull MailBoxBinding includeAppBarBox,
      @NonNull FrameLayout loadingView, @NonNull AppBarLayout navAppBar, @NonNull NavigationView navView,
      @NonNull RecyclerView rcNavBody) {
    this.rootView = rootView;
    this.boxDrawer = boxDrawer;
    this.cellNavigationBar = cellNavigationBar;
    this.clNavBar = clNavBar;
    this.collapsingToolbarHeaderNavBox = collapsingToolbarHeaderNavBox;
    this.drawerLayout = drawerLayout;
    this.includeAppBarBox = includeAppBarBox;
    this.loadingView = loadingView;
    this.navAppBar = navAppBar;
    this.navView = navView;
    this.rcNavBody = rcNavBody;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created without parent layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout params.
    // Attaching is done by addView below, which throws NullPointerException if attachToParent is
    // true while parent is null.
    View root = inflater.inflate(R.layout.activity_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBoxBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    // The variable id always holds the last id tried, so after a break the message below names
    // exactly the view that was missing.
    missingId: {
      id = R.id.boxDrawer;
      DrawerLayout boxDrawer = ViewBindings.findChildViewById(rootView, id);
      if (boxDrawer == null) {
        break missingId;
      }

      id = R.id.cell_navigation_bar;
      View cellNavigationBar = ViewBindings.findChildViewById(rootView, id);
      if (cellNavigationBar == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own children and may throw before the
      // remaining lookups here run.
      NavigationBarBinding binding_cellNavigationBar = NavigationBarBinding.bind(cellNavigationBar);

      id = R.id.cl_nav_bar;
      ConstraintLayout clNavBar = ViewBindings.findChildViewById(rootView, id);
      if (clNavBar == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarHeaderNavBox;
      CollapsingToolbarLayout collapsingToolbarHeaderNavBox = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarHeaderNavBox == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a DrawerLayout throws
      // ClassCastException here, but only after the four lookups above have succeeded.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.include_app_bar_box;
      View includeAppBarBox = ViewBindings.findChildViewById(rootView, id);
      if (includeAppBarBox == null) {
        break missingId;
      }
      MailBoxBinding binding_includeAppBarBox = MailBoxBinding.bind(includeAppBarBox);

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.navAppBar;
      AppBarLayout navAppBar = ViewBindings.findChildViewById(rootView, id);
      if (navAppBar == null) {
        break missingId;
      }

      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.rcNavBody;
      RecyclerView rcNavBody = ViewBindings.findChildViewById(rootView, id);
      if (rcNavBody == null) {
        break missingId;
      }

      // drawerLayout is passed twice, once as the private root and once for the public
      // drawerLayout field.
      return new ActivityBoxBinding(drawerLayout, boxDrawer, binding_cellNavigationBar,
          clNavBar, collapsingToolbarHeaderNavBox, drawerLayout, binding_includeAppBarBox, loadingView, navAppBar,
          navView, rcNavBody);
    }
    // Turns the numeric id into its full resource name for a readable message; for example, a
    // missing loading view is reported by the resource name of loadingView rather than by a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
