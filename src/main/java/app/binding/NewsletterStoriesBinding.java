/*
 * Binds a cell_newsletter_stories view, a ConstraintLayout root holding one MailChannelsListView
 * found under mail_channels_list_view. inflate creates the view, and bind verifies that single
 * child before building the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView;
import br.com.obnelia.mail.uolhost.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout cell_newsletter_stories.
 */
public final class NewsletterStoriesBinding {

    private final ConstraintLayout root;

    public final MailChannelsListView mailChannelsListView;

    private NewsletterStoriesBinding(ConstraintLayout root,
                                   MailChannelsListView mailChannelsListView) {
        this.root = root;
        this.mailChannelsListView = mailChannelsListView;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The only required child is mail_channels_list_view, so any missing-view error names it. A
     * different widget type under that id throws ClassCastException at the cast.
     */
    public static NewsletterStoriesBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.mail_channels_list_view;
            MailChannelsListView mailChannelsListView = (MailChannelsListView) ViewBindings.findChildViewById(view, id);
            if (mailChannelsListView == null) {
                break missingId;
            }

            // The root cast requires the layout root to be a ConstraintLayout.
            return new NewsletterStoriesBinding((ConstraintLayout) view, mailChannelsListView);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static NewsletterStoriesBinding inflate(LayoutInflater inflater,
                                                   ViewGroup parent,
                                                   boolean attachToParent) {
        // Unattached inflation returns the root itself. addView attaches it only when
        // attachToParent is true, and parent must then be non-null.
        View view = inflater.inflate(R.layout.cell_newsletter_stories, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
