/*
 * Binds the empty-event calendar cell layout to seven typed child views held with its
 * ConstraintLayout root. The only inflate takes a parent and an attach flag and passes the
 * inflated root to bind. bind resolves every child by ID in a fixed order and throws
 * NullPointerException naming the first absent one. A returned binding therefore always holds all
 * seven children, and the private constructor is reached only from bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

public final class CalendarCellEventEmptyBinding {
    @NonNull
    private final ConstraintLayout rootAlias;

    @NonNull
    public final ConstraintLayout emptyEventLayout;

    @NonNull
    public final ConstraintLayout categoryView;

    /**
     * Typed as plain View, so any view class found under event_divider is accepted. Only View
     * methods are available on it without a cast.
     */
    @NonNull
    public final View divider;

    /**
     * Both this and weekNameText are UOTextRegular. A view of another class under either ID fails
     * the cast inside bind.
     */
    @NonNull
    public final UOTextRegular monthDayText;

    @NonNull
    public final UOTextRegular weekNameText;

    @NonNull
    public final ConstraintLayout labelContent;

    @NonNull
    public final UOTextRegular eventText;

    private CalendarCellEventEmptyBinding(@NonNull ConstraintLayout rootAlias,
                                          @NonNull ConstraintLayout emptyEventLayout,
                                          @NonNull ConstraintLayout categoryView,
                                          @NonNull View divider, @NonNull UOTextRegular monthDayText,
                                          @NonNull UOTextRegular weekNameText,
                                          @NonNull ConstraintLayout labelContent,
                                          @NonNull UOTextRegular eventText) {
        this.rootAlias = rootAlias;
        this.emptyEventLayout = emptyEventLayout;
        this.categoryView = categoryView;
        this.divider = divider;
        this.monthDayText = monthDayText;
        this.weekNameText = weekNameText;
        this.labelContent = labelContent;
        this.eventText = eventText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootAlias;
    }

    @NonNull
    public static CalendarCellEventEmptyBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // The parent, if any, gives the root its layout params here. With attachToParent true,
        // addView attaches it, and a null parent at that point throws NullPointerException.
        View root = inflater.inflate(R.layout.calendar_cell_event_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalendarCellEventEmptyBinding bind(@NonNull View rootView) {
        // The ID of the view being looked up is kept for the error message.
        int id;
        missingId: {
            // Lookups run as cl_empty_event, event_category_view, event_divider, event_month_day,
            // event_week_name, label_content, txt_event. If both event_divider and txt_event are
            // absent, the message names event_divider, since the block is left there.
            id = R.id.cl_empty_event;
            ConstraintLayout emptyEventLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyEventLayout == null) {
                break missingId;
            }

            id = R.id.event_category_view;
            ConstraintLayout categoryView = ViewBindings.findChildViewById(rootView, id);
            if (categoryView == null) {
                break missingId;
            }

            id = R.id.event_divider;
            // The target type is View, so this lookup can fail only by absence, never by a class
            // mismatch.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.event_month_day;
            // The assignment casts to UOTextRegular. A plain TextView under event_month_day would
            // throw ClassCastException here rather than reach the missing-view message.
            UOTextRegular monthDayText = ViewBindings.findChildViewById(rootView, id);
            if (monthDayText == null) {
                break missingId;
            }

            id = R.id.event_week_name;
            UOTextRegular weekNameText = ViewBindings.findChildViewById(rootView, id);
            if (weekNameText == null) {
                break missingId;
            }

            id = R.id.label_content;
            ConstraintLayout labelContent = ViewBindings.findChildViewById(rootView, id);
            if (labelContent == null) {
                break missingId;
            }

            id = R.id.txt_event;
            UOTextRegular eventText = ViewBindings.findChildViewById(rootView, id);
            if (eventText == null) {
                break missingId;
            }

            // rootView is cast to ConstraintLayout only after all seven lookups pass. A root of
            // another type is reported after any missing child.
            return new CalendarCellEventEmptyBinding((ConstraintLayout) rootView, emptyEventLayout,
                    categoryView, divider, monthDayText, weekNameText, labelContent, eventText);
        }
        // id still holds the ID whose lookup broke out. getResourceName converts it into a name
        // for the NullPointerException text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
