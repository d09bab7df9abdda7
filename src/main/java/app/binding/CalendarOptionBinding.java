/*
 * Binds the cell_calendar_option layout to typed view references. inflate creates the view tree
 * and passes it to bind. bind casts the root, looks up the switch and the two text views by id,
 * and stops with a NullPointerException naming the first id it cannot find. Every reference is
 * final and set once in the constructor, so a binding describes one view tree for its whole life.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBindings;

public final class CalendarOptionBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This is the same object as rootView, cast from the view given to bind, so getRoot and this
     * field return one view.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final SwitchMaterial swtEnabled;

    @NonNull
    public final UOTextRegular txtDescription;

    @NonNull
    public final UOTextRegular txtTitle;

    private CalendarOptionBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootLayout,
            @NonNull SwitchMaterial swtEnabled, @NonNull UOTextRegular txtDescription,
            @NonNull UOTextRegular txtTitle) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.swtEnabled = swtEnabled;
        this.txtDescription = txtDescription;
        this.txtTitle = txtTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalendarOptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so parent only supplies layout params.
        // Attaching is done here with addView, which calls into parent, so parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.cell_calendar_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalendarOptionBinding bind(@NonNull View rootView) {
        // If the root is not a ConstraintLayout, this cast throws a ClassCastException before any
        // child lookup runs.
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;

        // Lookups run in a fixed order and the first missing view ends bind. For example, if
        // txt_description and txt_title are both absent, only txt_description is reported.
        int id = R.id.swt_enabled;
        SwitchMaterial swtEnabled = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
        if (swtEnabled == null) {
            // getResourceName turns the int id back into its package:type/entry name, so the
            // message names the layout id rather than a number.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        id = R.id.txt_description;
        UOTextRegular txtDescription = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
        if (txtDescription == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        id = R.id.txt_title;
        UOTextRegular txtTitle = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
        if (txtTitle == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new CalendarOptionBinding((ConstraintLayout) rootView, rootLayout, swtEnabled,
                txtDescription, txtTitle);
    }

}
