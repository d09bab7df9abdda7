/*
 * Binds the activity_calendar_event_attendees layout: the content child, found under
 * content_event_attendees rather than a generic content ID, is wrapped by EventAttendeesBinding,
 * and the custom toolbar is exposed beside it. inflate and bind form one path, so any binding
 * created through inflate has passed the same presence checks.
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

public final class CalendarEventAttendeesBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding for the attendees content; its views are reached through this object instead of
   * through fields here.
   */
  @NonNull
  public final EventAttendeesBinding content;

  @NonNull
  public final UOToolbar toolbar;

  private CalendarEventAttendeesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EventAttendeesBinding content, @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarEventAttendeesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarEventAttendeesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_calendar_event_attendees, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarEventAttendeesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This layout names its content view content_event_attendees, so changing that ID in the
      // layout requires changing it here too.
      id = R.id.content_event_attendees;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      EventAttendeesBinding contentBinding = EventAttendeesBinding.bind(content);

      id = R.id.toolbar;
      UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All required views were found, so rootView is cast and stored unchanged as the root.
      return new CalendarEventAttendeesBinding((CoordinatorLayout) rootView, contentBinding,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
