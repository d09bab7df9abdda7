/*
 * Binds the calendar event-location screen to typed references: the toolbar and a nested binding
 * for the content child, both held with the CoordinatorLayout root. inflate builds the layout and
 * passes its root to bind. bind looks each child up by ID, and the content child is then handed to
 * LocalInputBinding.bind. bind throws at the first absent ID, so a returned instance never has a
 * missing child.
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

public final class ActivityCalendarEventWhereBinding {
    @NonNull
    private final CoordinatorLayout rootAlias;

    /**
     * Holds the binding that LocalInputBinding.bind returns for the content child, not the child
     * view itself.
     */
    @NonNull
    public final LocalInputBinding eventWhereContent;

    @NonNull
    public final UOToolbar toolbar;

    private ActivityCalendarEventWhereBinding(@NonNull CoordinatorLayout rootAlias,
                                              @NonNull LocalInputBinding eventWhereContent,
                                              @NonNull UOToolbar toolbar) {
        this.rootAlias = rootAlias;
        this.eventWhereContent = eventWhereContent;
        this.toolbar = toolbar;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootAlias;
    }

    @NonNull
    public static ActivityCalendarEventWhereBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a container. Because
        // attachToParent is false, the caller must add getRoot() to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCalendarEventWhereBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // The layout is always inflated unattached, so the parent only supplies layout params for
        // the root. The explicit addView below does the attaching. When attachToParent is true the
        // parent must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_calendar_event_where, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCalendarEventWhereBinding bind(@NonNull View rootView) {
        // The ID of the view being looked up is kept for the error message.
        int id;
        missingId: {
            // id is set before each lookup, so after a break it still names the view that was not
            // found. If the content view is absent, the toolbar is never checked and the message
            // names content_event_where.
            id = R.id.content_event_where;
            View contentEventWhere = ViewBindings.findChildViewById(rootView, id);
            if (contentEventWhere == null) {
                break missingId;
            }
            LocalInputBinding eventWhereContent = LocalInputBinding.bind(contentEventWhere);

            id = R.id.toolbar;
            UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast to CoordinatorLayout runs only after both lookups succeed. A root of
            // another type therefore fails with ClassCastException, not the missing-view error.
            return new ActivityCalendarEventWhereBinding((CoordinatorLayout) rootView,
                    eventWhereContent, toolbar);
        }
        // Reached only through break. getResourceName turns the failing int ID into its full
        // resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
