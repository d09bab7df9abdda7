/*
 * Binds the cell_section layout, a LinearLayout root holding one bold text view found by id
 * txtSection. inflate creates the tree without attaching and passes it to bind. bind throws a
 * NullPointerException naming txtSection if that view is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class SectionBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * This is the same object as rootView; getRoot returns the same view.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final UOTextBold txtSection;

    private SectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootLayout,
            @NonNull UOTextBold txtSection) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.txtSection = txtSection;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. Attachment happens through addView, which
        // requires parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.cell_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SectionBinding bind(@NonNull View rootView) {
        // If the root is not a LinearLayout, the cast throws ClassCastException before the child
        // lookup.
        LinearLayout rootLayout = (LinearLayout) rootView;

        int id = R.id.txtSection;
        // A view with this id of another class throws ClassCastException here rather than reaching
        // the null check.
        UOTextBold txtSection = (UOTextBold) ViewBindings.findChildViewById(rootView, id);
        if (txtSection == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new SectionBinding((LinearLayout) rootView, rootLayout, txtSection);
    }

}
