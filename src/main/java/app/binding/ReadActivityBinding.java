/*
 * Inflates or binds an activity layout whose CoordinatorLayout root holds a ViewPager and a
 * UOToolbar. The root is exposed twice, as root and as coordinator. bind needs only the pager and
 * the toolbar to be found among its children, and throws a NullPointerException naming the first
 * missing id. The one-argument inflate creates the tree with no parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import br.com.obnelia.appmail.custom.UOToolbar;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views in {@code R.layout.activity_read}.
 */
public final class ReadActivityBinding {
  private final CoordinatorLayout root;

  public final CoordinatorLayout coordinator;

  public final ViewPager pager;

  public final UOToolbar toolbar;

  private ReadActivityBinding(CoordinatorLayout root,
      CoordinatorLayout coordinator, ViewPager pager,
      UOToolbar toolbar) {
    this.root = root;
    this.coordinator = coordinator;
    this.pager = pager;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return root;
  }

  public static ReadActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ReadActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_read, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ReadActivityBinding bind(View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup and needs no id, so a root of the wrong type fails with
      // ClassCastException instead of the missing-id error.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.pager;
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.toolbar;
      UOToolbar toolbar = (UOToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // coordinator and root end up as the same instance.
      return new ReadActivityBinding((CoordinatorLayout) rootView, coordinator, pager, toolbar);
    }
    // id is always set by this point, since every break follows an assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
