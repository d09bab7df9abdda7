/*
 * Binds the timezone-choice screen to its timezone RecyclerView and toolbar, held beside the
 * CoordinatorLayout root. inflate builds the layout and defers to bind. bind looks the children up
 * by ID in a fixed order and throws at the first absent one, so callers never get a partly filled
 * binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.UOToolbar;
import br.com.obnelia.mail.uolhost.R;

public final class ActivityChooseTimezoneBinding {
    @NonNull
    private final CoordinatorLayout rootAlias;

    @NonNull
    public final RecyclerView timezonesList;

    @NonNull
    public final UOToolbar toolbar;

    private ActivityChooseTimezoneBinding(@NonNull CoordinatorLayout rootAlias,
                                          @NonNull RecyclerView timezonesList,
                                          @NonNull UOToolbar toolbar) {
        this.rootAlias = rootAlias;
        this.timezonesList = timezonesList;
        this.toolbar = toolbar;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootAlias;
    }

    @NonNull
    public static ActivityChooseTimezoneBinding inflate(@NonNull LayoutInflater inflater) {
        // The single-argument form never attaches. The caller must place getRoot() into a view
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChooseTimezoneBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // The parent, when given, is used only for the root's layout params. Attaching happens
        // separately through addView, which requires a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_choose_timezone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChooseTimezoneBinding bind(@NonNull View rootView) {
        // The ID of the view being looked up is kept for the error message.
        int id;
        missingId: {
            // The list is checked before the toolbar. If both are absent, the exception names only
            // rc_timezones.
            id = R.id.rc_timezones;
            // Assigning to a RecyclerView local casts the found view. A view that carries this ID
            // but is another class throws ClassCastException here instead of breaking out.
            RecyclerView timezonesList = ViewBindings.findChildViewById(rootView, id);
            if (timezonesList == null) {
                break missingId;
            }

            id = R.id.toolbar;
            UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // rootView is cast only here, after both children are found, so a wrongly typed root
            // is reported after any missing child.
            return new ActivityChooseTimezoneBinding((CoordinatorLayout) rootView, timezonesList,
                    toolbar);
        }
        // The break leaves id at the last ID tried. getResourceName expands it into the readable
        // resource name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
