/*
 * Binds the read-mail fragment layout, combining plain views with two nested bindings. The header
 * view found as cellRead is resolved through MailHeaderBinding.bind, and the eventInclude view
 * through EventDetailBinding.bind. inflate creates the fragment_read tree and passes it to bind.
 * bind checks each id in order inside a labeled block and returns one object holding the root,
 * both nested bindings, the attachment list, both progress bars, the scroll view and the body web
 * view. A missing view at this level ends in a single NullPointerException naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.controllers.list.AttachmentListLayout;
import br.com.obnelia.appmail.custom.UOScrollView;
import br.com.obnelia.appmail.webview.UOWebView;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class ReadFragmentBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Header views are reached through this nested binding, for example cellRead.txtSubject,
     * rather than through fields of this class.
     */
    @NonNull
    public final MailHeaderBinding cellRead;

    /**
     * This field is typed FrameLayout, so the view with this id must be a FrameLayout or bind
     * fails with ClassCastException.
     */
    @NonNull
    public final FrameLayout constraintLayout;

    @NonNull
    public final ConstraintLayout constraintMail;

    @NonNull
    public final View dividerHeader;

    @NonNull
    public final EventDetailBinding eventInclude;

    @NonNull
    public final AttachmentListLayout listAttachment;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ProgressBar progressWebView;

    @NonNull
    public final UOScrollView scrollView;

    @NonNull
    public final UOWebView webViewBody;

    private ReadFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull MailHeaderBinding cellRead,
            @NonNull FrameLayout constraintLayout, @NonNull ConstraintLayout constraintMail,
            @NonNull View dividerHeader, @NonNull EventDetailBinding eventInclude,
            @NonNull AttachmentListLayout listAttachment, @NonNull ProgressBar progressBar,
            @NonNull ProgressBar progressWebView, @NonNull UOScrollView scrollView,
            @NonNull UOWebView webViewBody) {
        this.rootView = rootView;
        this.cellRead = cellRead;
        this.constraintLayout = constraintLayout;
        this.constraintMail = constraintMail;
        this.dividerHeader = dividerHeader;
        this.eventInclude = eventInclude;
        this.listAttachment = listAttachment;
        this.progressBar = progressBar;
        this.progressWebView = progressWebView;
        this.scrollView = scrollView;
        this.webViewBody = webViewBody;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReadFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // This form has no parent, so the root gets no layout params from one and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReadFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and then attached with addView, which needs a non-null
        // parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_read, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReadFragmentBinding bind(@NonNull View rootView) {
        // id lives outside the block so the throw after a break can report which lookup failed.
        int id;
        missingId: {
            id = R.id.cellRead;
            // The header is looked up as a plain View; its typed wrapper comes from the
            // MailHeaderBinding.bind call that follows.
            View cellRead = ViewBindings.findChildViewById(rootView, id);
            if (cellRead == null) {
                break missingId;
            }
            // MailHeaderBinding.bind casts this view to LinearLayout and requires every header
            // child. If one is missing, its own NullPointerException escapes here naming the
            // header's child id, and the lookups below never run.
            MailHeaderBinding binding_cellRead = MailHeaderBinding.bind(cellRead);

            id = R.id.constraintLayout;
            FrameLayout constraintLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.constraintMail;
            ConstraintLayout constraintMail = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (constraintMail == null) {
                break missingId;
            }

            id = R.id.dividerHeader;
            // No cast is applied, so any view class with this id is accepted.
            View dividerHeader = ViewBindings.findChildViewById(rootView, id);
            if (dividerHeader == null) {
                break missingId;
            }

            id = R.id.eventInclude;
            View eventInclude = ViewBindings.findChildViewById(rootView, id);
            if (eventInclude == null) {
                break missingId;
            }
            // As with the header, anything this call throws escapes directly instead of breaking
            // to the label.
            EventDetailBinding binding_eventInclude = EventDetailBinding.bind(eventInclude);

            id = R.id.listAttachment;
            AttachmentListLayout listAttachment = (AttachmentListLayout) ViewBindings.findChildViewById(rootView, id);
            if (listAttachment == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progressWebView;
            ProgressBar progressWebView = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressWebView == null) {
                break missingId;
            }

            id = R.id.scrollView;
            UOScrollView scrollView = (UOScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.webViewBody;
            UOWebView webViewBody = (UOWebView) ViewBindings.findChildViewById(rootView, id);
            if (webViewBody == null) {
                break missingId;
            }

            // The root is cast only after every child is found, so a wrong root type appears as
            // ClassCastException only when the tree is otherwise complete.
            return new ReadFragmentBinding((ConstraintLayout) rootView, binding_cellRead,
                    constraintLayout, constraintMail, dividerHeader, binding_eventInclude,
                    listAttachment, progressBar, progressWebView, scrollView, webViewBody);
        }
        // This line is reached only through a break. For example, if progressWebView is missing,
        // id is R.id.progressWebView, and the lookups for scrollView and webViewBody never ran.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
