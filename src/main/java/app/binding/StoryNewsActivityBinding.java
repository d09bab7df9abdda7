/*
 * Inflates or binds an activity layout whose CoordinatorLayout root holds a UOToolbar, and exposes
 * both. inflate optionally attaches the new tree to a parent and then binds it. bind fails with a
 * NullPointerException naming the toolbar id when that child is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.obnelia.appmail.custom.UOToolbar;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views in {@code R.layout.activity_story_news}.
 */
public final class StoryNewsActivityBinding {
  private final CoordinatorLayout root;

  public final UOToolbar toolbar;

  private StoryNewsActivityBinding(CoordinatorLayout root, UOToolbar toolbar) {
    this.root = root;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return root;
  }

  public static StoryNewsActivityBinding inflate(LayoutInflater inflater) {
    // Uses no parent and no attaching, so the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  public static StoryNewsActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_story_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StoryNewsActivityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      UOToolbar toolbar = (UOToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; otherwise this cast throws ClassCastException rather
      // than the missing-id error.
      return new StoryNewsActivityBinding((CoordinatorLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
