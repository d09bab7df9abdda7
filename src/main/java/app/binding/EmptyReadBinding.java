/*
 * Binds a fragment_empty_read view, whose ConstraintLayout root holds a progress bar and a regular
 * text view. Both inflate overloads create the view and forward it to bind. bind checks the two
 * children in order and returns a binding only when both exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout fragment_empty_read.
 */
public final class EmptyReadBinding {

    private final ConstraintLayout root;

    public final ProgressBar progressBar;

    public final UOTextRegular txtSelectMsg;

    private EmptyReadBinding(ConstraintLayout root,
                           ProgressBar progressBar,
                           UOTextRegular txtSelectMsg) {
        this.root = root;
        this.progressBar = progressBar;
        this.txtSelectMsg = txtSelectMsg;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Lookup order is progressBar, then txtSelectMsg. If both are missing, the error names
     * progressBar because the block exits at the first failure.
     */
    public static EmptyReadBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.txtSelectMsg;
            UOTextRegular txtSelectMsg = (UOTextRegular) ViewBindings.findChildViewById(view, id);
            if (txtSelectMsg == null) {
                break missingId;
            }

            return new EmptyReadBinding((ConstraintLayout) view, progressBar, txtSelectMsg);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Equivalent to inflate(inflater, null, false): the view is created standalone and left for
     * the caller to place.
     */
    public static EmptyReadBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EmptyReadBinding inflate(LayoutInflater inflater,
                                         ViewGroup parent,
                                         boolean attachToParent) {
        // Inflating with false returns the layout root itself rather than parent, so bind always
        // receives the ConstraintLayout. addView then attaches it when requested, which needs a
        // non-null parent.
        View view = inflater.inflate(R.layout.fragment_empty_read, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
