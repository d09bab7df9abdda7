/*
 * Gives typed access to the activity_calendar_config layout: the root is a CoordinatorLayout
 * holding a toolbar and a content child that is wrapped by PreferencesBinding. inflate creates the
 * views and delegates to bind, so both paths share the same presence checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.UOToolbar;
import br.com.obnelia.mail.uolhost.R;

public final class CalendarConfigBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final PreferencesBinding content;

  @NonNull
  public final UOToolbar toolbar;

  private CalendarConfigBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PreferencesBinding content, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates detached, with no parent to supply layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_calendar_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarConfigBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      // findChildViewById searches below rootView; a null result jumps to the error path with id
      // still set to R.id.content.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // Content is wrapped before the toolbar is looked up, so the nested binding runs even when
      // the toolbar turns out to be missing.
      PreferencesBinding contentBinding = PreferencesBinding.bind(content);

      id = R.id.toolbar;
      UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CalendarConfigBinding((CoordinatorLayout) rootView, contentBinding, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
