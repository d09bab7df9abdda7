/*
 * Binds a fragment_box view with a FrameLayout root containing a retry button, a loading row, a
 * progress bar, a swipe-refresh container, a RecyclerView and a message text. Both inflate
 * overloads funnel into bind. bind resolves the six children in declaration order and fails on the
 * first one absent. The fields are final, so a fresh binding is built for each inflated view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout fragment_box.
 */
public final class FragmentBoxBinding {

    private final FrameLayout root;

    public final Button btnRetry;

    public final LinearLayout lnLoad;

    public final ProgressBar progressBar;

    public final RecyclerView rcItemBox;

    public final SwipeRefreshLayout swipe;

    public final UOTextRegular txtMsg;

    private FragmentBoxBinding(FrameLayout root,
                             Button btnRetry,
                             LinearLayout lnLoad,
                             ProgressBar progressBar,
                             RecyclerView rcItemBox,
                             SwipeRefreshLayout swipe,
                             UOTextRegular txtMsg) {
        this.root = root;
        this.btnRetry = btnRetry;
        this.lnLoad = lnLoad;
        this.progressBar = progressBar;
        this.rcItemBox = rcItemBox;
        this.swipe = swipe;
        this.txtMsg = txtMsg;
    }

    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Checks run btnRetry, lnLoad, progressBar, rcItemBox, swipe, txtMsg. Example: a layout with
     * the first two but no progressBar exits with id equal to R.id.progressBar, and the later
     * children are never searched.
     */
    public static FragmentBoxBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.btnRetry;
            Button btnRetry = (Button) ViewBindings.findChildViewById(view, id);
            if (btnRetry == null) {
                break missingId;
            }

            id = R.id.lnLoad;
            LinearLayout lnLoad = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (lnLoad == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (progressBar == null) {
                break missingId;
            }

            // rcItemBox and swipe are each looked up from view directly, so the check does not
            // depend on how they are nested.
            id = R.id.rcItemBox;
            RecyclerView rcItemBox = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (rcItemBox == null) {
                break missingId;
            }

            id = R.id.swipe;
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
            if (swipe == null) {
                break missingId;
            }

            id = R.id.txtMsg;
            UOTextRegular txtMsg = (UOTextRegular) ViewBindings.findChildViewById(view, id);
            if (txtMsg == null) {
                break missingId;
            }

            // The root is cast to FrameLayout; any other root type throws ClassCastException
            // before the binding is built.
            return new FragmentBoxBinding((FrameLayout) view, btnRetry, lnLoad, progressBar, rcItemBox, swipe, txtMsg);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Passes a null parent and false, producing a detached view with no parent-derived layout
     * params.
     */
    public static FragmentBoxBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentBoxBinding inflate(LayoutInflater inflater,
                                          ViewGroup parent,
                                          boolean attachToParent) {
        // Passing false keeps inflate from returning parent, so bind gets the FrameLayout root.
        // addView below attaches it and needs a non-null parent.
        View view = inflater.inflate(R.layout.fragment_box, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
