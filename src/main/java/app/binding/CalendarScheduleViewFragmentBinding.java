/*
 * Binds the schedule-view fragment layout, exposing its single RecyclerView of events beside the
 * ConstraintLayout root returned by getRoot. inflate builds the layout and hands it to bind. bind
 * looks the list up by ID and throws NullPointerException with its resource name if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

public final class CalendarScheduleViewFragmentBinding {
    @NonNull
    private final ConstraintLayout rootAlias;

    @NonNull
    public final RecyclerView eventsList;

    private CalendarScheduleViewFragmentBinding(@NonNull ConstraintLayout rootAlias,
                                                @NonNull RecyclerView eventsList) {
        this.rootAlias = rootAlias;
        this.eventsList = eventsList;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootAlias;
    }

    @NonNull
    public static CalendarScheduleViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching. The caller owns placing getRoot() into a
        // hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalendarScheduleViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent,
                                                              boolean attachToParent) {
        // Inflated unattached so the parent serves only for layout params. addView then attaches
        // it, and that needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.calendar_schedule_view_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalendarScheduleViewFragmentBinding bind(@NonNull View rootView) {
        // The ID of the view being looked up is kept for the error message.
        int id;
        missingId: {
            // With one required child, id can only be rcEvents when the block is left, so every
            // failure message names that ID.
            id = R.id.rcEvents;
            RecyclerView eventsList = ViewBindings.findChildViewById(rootView, id);
            if (eventsList == null) {
                break missingId;
            }

            // The cast to ConstraintLayout happens after the list is found. A non-ConstraintLayout
            // root throws ClassCastException at this point.
            return new CalendarScheduleViewFragmentBinding((ConstraintLayout) rootView, eventsList);
        }
        // Converts the failing ID into its resource name for the error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
