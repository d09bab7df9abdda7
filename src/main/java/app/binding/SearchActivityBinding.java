/*
 * Inflates or binds an activity layout whose CoordinatorLayout root contains an appcompat Toolbar,
 * and exposes both. The one-argument inflate creates it without a parent. bind throws a
 * NullPointerException naming the toolbar id if no such child is found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views in {@code R.layout.activity_search}.
 */
public final class SearchActivityBinding {
  private final CoordinatorLayout root;

  public final Toolbar toolbar;

  private SearchActivityBinding(CoordinatorLayout root, Toolbar toolbar) {
    this.root = root;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return root;
  }

  public static SearchActivityBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root is inflated without parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  public static SearchActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SearchActivityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      // The cast is to the appcompat Toolbar, so the view found under this id must be that class
      // or a subclass.
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new SearchActivityBinding((CoordinatorLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
