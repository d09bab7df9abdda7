/*
 * Binds a single news-step item layout to an index image, an index text and a step text, each
 * found by ID under its ConstraintLayout root. The only inflate takes a parent and an attach flag
 * and hands the root to bind. bind throws NullPointerException at the first absent child, so a
 * returned binding holds all three.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

public final class ContentNewsStepBinding {
    @NonNull
    private final ConstraintLayout rootAlias;

    @NonNull
    public final ImageView indexImage;

    @NonNull
    public final TextView indexText;

    @NonNull
    public final TextView stepText;

    private ContentNewsStepBinding(@NonNull ConstraintLayout rootAlias,
                                   @NonNull ImageView indexImage, @NonNull TextView indexText,
                                   @NonNull TextView stepText) {
        this.rootAlias = rootAlias;
        this.indexImage = indexImage;
        this.indexText = indexText;
        this.stepText = stepText;
    }

    /**
     * The single inflate variant, so callers always state a parent (possibly null) and whether to
     * attach.
     */
    @NonNull
    public static ContentNewsStepBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // The parent provides the root's layout params only. When attaching, addView needs a
        // non-null parent, or it throws NullPointerException.
        View root = inflater.inflate(R.layout.content_news_step, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentNewsStepBinding bind(@NonNull View rootView) {
        // The ID of the view being looked up is kept for the error message.
        int id;
        missingId: {
            // Order is img_index, txt_index, txt_step. If txt_index and txt_step are both missing,
            // the message names txt_index.
            id = R.id.img_index;
            ImageView indexImage = ViewBindings.findChildViewById(rootView, id);
            if (indexImage == null) {
                break missingId;
            }

            id = R.id.txt_index;
            // The target type is TextView, so any TextView subclass under txt_index is accepted. A
            // non-text view throws ClassCastException.
            TextView indexText = ViewBindings.findChildViewById(rootView, id);
            if (indexText == null) {
                break missingId;
            }

            id = R.id.txt_step;
            TextView stepText = ViewBindings.findChildViewById(rootView, id);
            if (stepText == null) {
                break missingId;
            }

            // The ConstraintLayout cast runs only after the three lookups. A root of another type
            // fails after any missing-child error.
            return new ContentNewsStepBinding((ConstraintLayout) rootView, indexImage, indexText,
                    stepText);
        }
        // Turns the ID left in id by the break into its resource name for the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
