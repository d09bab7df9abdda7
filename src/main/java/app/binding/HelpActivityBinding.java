/*
 * Binds an activity_help view whose CoordinatorLayout root contains a toolbar and an included
 * section under the id content. bind finds that section and wraps it with HelpListBinding.bind
 * before checking the toolbar. The result therefore nests a second binding rather than holding a
 * raw view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.obnelia.appmail.custom.UOToolbar;
import br.com.obnelia.mail.uolhost.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout activity_help.
 */
public final class HelpActivityBinding {

    private final CoordinatorLayout root;

    /**
     * A nested binding built from the child with id content, not the child view itself.
     */
    public final HelpListBinding content;

    public final UOToolbar toolbar;

    private HelpActivityBinding(CoordinatorLayout root,
                              HelpListBinding content,
                              UOToolbar toolbar) {
        this.root = root;
        this.content = content;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }

    public static HelpActivityBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.content;
            View content = ViewBindings.findChildViewById(view, id);
            if (content == null) {
                break missingId;
            }
            // Runs before the toolbar check, so an exception thrown inside HelpListBinding.bind
            // surfaces even when the toolbar is also missing.
            HelpListBinding binding_content = HelpListBinding.bind(content);

            id = R.id.toolbar;
            UOToolbar toolbar = (UOToolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar == null) {
                break missingId;
            }

            return new HelpActivityBinding((CoordinatorLayout) view, binding_content, toolbar);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Creates a detached help layout with no parent.
     */
    public static HelpActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HelpActivityBinding inflate(LayoutInflater inflater,
                                          ViewGroup parent,
                                          boolean attachToParent) {
        // Inflated unattached so the return value is the CoordinatorLayout root; addView attaches
        // it afterwards when requested.
        View view = inflater.inflate(R.layout.activity_help, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
