/*
 * Binds a calendar_cell_month_section view, whose ConstraintLayout root holds one bold text view
 * found under schedule_month_section. inflate creates the view and passes it to bind, which is the
 * only place that checks the child exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.mail.uolhost.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout calendar_cell_month_section.
 */
public final class CalendarMonthSectionBinding {

    private final ConstraintLayout root;

    /**
     * Named scheduleMonthSec but filled from R.id.schedule_month_section.
     */
    public final UOTextBold scheduleMonthSec;

    private CalendarMonthSectionBinding(ConstraintLayout root,
                                      UOTextBold scheduleMonthSec) {
        this.root = root;
        this.scheduleMonthSec = scheduleMonthSec;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * With one required child, the only possible missing-view error names schedule_month_section.
     * A root that is not a ConstraintLayout throws ClassCastException at the cast.
     */
    public static CalendarMonthSectionBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.schedule_month_section;
            UOTextBold scheduleMonthSec = (UOTextBold) ViewBindings.findChildViewById(view, id);
            if (scheduleMonthSec == null) {
                break missingId;
            }

            return new CalendarMonthSectionBinding((ConstraintLayout) view, scheduleMonthSec);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static CalendarMonthSectionBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent,
                                                  boolean attachToParent) {
        // The view is created unattached and added manually only when attachToParent is true,
        // which then requires a non-null parent.
        View view = inflater.inflate(R.layout.calendar_cell_month_section, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
