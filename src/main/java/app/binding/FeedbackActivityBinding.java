/*
 * Gives typed access to activity_feedback, a CoordinatorLayout root with a toolbar and an included
 * content layout found under fkContent. That content is wrapped by EventBodyBinding, not by a
 * feedback-specific class. inflate creates the tree and delegates to bind, which resolves the
 * include first and the toolbar second. bind throws naming the first ID that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.obnelia.appmail.custom.UOToolbar;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class FeedbackActivityBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is typed as EventBodyBinding, so the fields reachable here are those that class defines
   * for the layout under fkContent.
   */
  @NonNull
  public final EventBodyBinding feedbackContent;

  @NonNull
  public final UOToolbar toolbar;

  private FeedbackActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EventBodyBinding feedbackContent, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.feedbackContent = feedbackContent;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackActivityBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.fkContent;
      View feedbackContent = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContent == null) {
        break missingId;
      }
      // Resolution of views inside the include is delegated to EventBodyBinding.bind before the
      // toolbar is looked up.
      EventBodyBinding binding_feedbackContent = EventBodyBinding.bind(feedbackContent);

      // If only the toolbar is missing, id holds R.id.toolbar and the message names it.
      id = R.id.toolbar;
      UOToolbar toolbar = (UOToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FeedbackActivityBinding((CoordinatorLayout) rootView, binding_feedbackContent,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
