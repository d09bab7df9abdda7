/*
 * Binds the stories reading fragment layout: a web view for the body, the loading, retry and
 * read-more containers, their buttons, a gradient container and two plain views with ids next and
 * previous. inflate creates the fragment_stories_read tree and passes it to bind. bind resolves
 * each id in turn inside a labeled block, and either builds the binding or throws a
 * NullPointerException naming the first missing id. The root must be a ConstraintLayout, and it is
 * cast only after every child lookup succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.webview.UOWebView;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class StoriesReadBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnReadMore;

    @NonNull
    public final ImageButton btnRetry;

    @NonNull
    public final ConstraintLayout clLoading;

    @NonNull
    public final ConstraintLayout clReadMore;

    @NonNull
    public final ConstraintLayout clRetry;

    @NonNull
    public final ConstraintLayout gradient;

    /**
     * next and previous are held as plain View with no cast in bind, so any view class with these
     * ids is accepted.
     */
    @NonNull
    public final View next;

    @NonNull
    public final View previous;

    @NonNull
    public final UOWebView webViewBody;

    private StoriesReadBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnReadMore,
            @NonNull ImageButton btnRetry, @NonNull ConstraintLayout clLoading,
            @NonNull ConstraintLayout clReadMore, @NonNull ConstraintLayout clRetry,
            @NonNull ConstraintLayout gradient, @NonNull View next, @NonNull View previous,
            @NonNull UOWebView webViewBody) {
        this.rootView = rootView;
        this.btnReadMore = btnReadMore;
        this.btnRetry = btnRetry;
        this.clLoading = clLoading;
        this.clReadMore = clReadMore;
        this.clRetry = clRetry;
        this.gradient = gradient;
        this.next = next;
        this.previous = previous;
        this.webViewBody = webViewBody;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoriesReadBinding inflate(@NonNull LayoutInflater inflater) {
        // This form has no parent, so the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoriesReadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; addView does that afterwards and requires a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_stories_read, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoriesReadBinding bind(@NonNull View rootView) {
        // id is declared outside the block so its last value survives a break and names the failed
        // lookup.
        int id;
        missingId: {
            // Lookups stop at the first missing view. For example, if cl_retry and web_view_body
            // are both missing, the break at cl_retry leaves id as R.id.cl_retry, and only that
            // name is reported.
            id = R.id.btn_read_more;
            // btn_read_more must be a Button and btn_retry an ImageButton. A view of another class
            // with either id throws ClassCastException before the null check.
            Button btnReadMore = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnReadMore == null) {
                break missingId;
            }

            id = R.id.btn_retry;
            ImageButton btnRetry = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (btnRetry == null) {
                break missingId;
            }

            id = R.id.cl_loading;
            ConstraintLayout clLoading = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clLoading == null) {
                break missingId;
            }

            id = R.id.cl_read_more;
            ConstraintLayout clReadMore = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clReadMore == null) {
                break missingId;
            }

            id = R.id.cl_retry;
            ConstraintLayout clRetry = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clRetry == null) {
                break missingId;
            }

            id = R.id.gradient;
            ConstraintLayout gradient = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (gradient == null) {
                break missingId;
            }

            id = R.id.next;
            View next = ViewBindings.findChildViewById(rootView, id);
            if (next == null) {
                break missingId;
            }

            id = R.id.previous;
            View previous = ViewBindings.findChildViewById(rootView, id);
            if (previous == null) {
                break missingId;
            }

            id = R.id.web_view_body;
            UOWebView webViewBody = (UOWebView) ViewBindings.findChildViewById(rootView, id);
            if (webViewBody == null) {
                break missingId;
            }

            // The root is cast only here, after all children are found, so a non-ConstraintLayout
            // root fails with ClassCastException only when the tree is otherwise complete.
            return new StoriesReadBinding((ConstraintLayout) rootView, btnReadMore, btnRetry,
                    clLoading, clReadMore, clRetry, gradient, next, previous, webViewBody);
        }
        // This line is reached only through a break, never after a successful return.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
