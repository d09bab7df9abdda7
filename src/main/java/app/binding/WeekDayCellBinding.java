/*
 * Binds a calendar_cell_item_week_day view with a ConstraintLayout root, a bold text view and a
 * CheckBox. inflate creates the view, and bind resolves both children before building the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.mail.uolhost.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout calendar_cell_item_week_day.
 */
public final class WeekDayCellBinding {

    private final ConstraintLayout root;

    /**
     * Filled from cbx_txt_check; despite the cbx prefix, it is a bold text view, not a CheckBox.
     */
    public final UOTextBold cbxTxtCheck;

    public final CheckBox cbxWeekDay;

    private WeekDayCellBinding(ConstraintLayout root,
                             UOTextBold cbxTxtCheck,
                             CheckBox cbxWeekDay) {
        this.root = root;
        this.cbxTxtCheck = cbxTxtCheck;
        this.cbxWeekDay = cbxWeekDay;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static WeekDayCellBinding bind(View view) {
        int id;
        // id always holds the view being looked up, so a missing one can be reported by name
        missingId: {
            id = R.id.cbx_txt_check;
            UOTextBold cbxTxtCheck = (UOTextBold) ViewBindings.findChildViewById(view, id);
            if (cbxTxtCheck == null) {
                break missingId;
            }

            // Reached only after cbx_txt_check was found, so if both are missing the error names
            // cbx_txt_check.
            id = R.id.cbx_week_day;
            CheckBox cbxWeekDay = (CheckBox) ViewBindings.findChildViewById(view, id);
            if (cbxWeekDay == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout here; a different root type throws
            // ClassCastException.
            return new WeekDayCellBinding((ConstraintLayout) view, cbxTxtCheck, cbxWeekDay);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static WeekDayCellBinding inflate(LayoutInflater inflater,
                                     ViewGroup parent,
                                     boolean attachToParent) {
        // Inflated with false so the root, not parent, is returned. addView attaches it when
        // requested and needs a non-null parent.
        View view = inflater.inflate(R.layout.calendar_cell_item_week_day, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
