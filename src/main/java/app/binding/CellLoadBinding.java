/*
 * Binds the loading cell layout: a LinearLayout root that is also exposed as container, plus a
 * ProgressBar found by ID. bind throws NullPointerException naming progressBar when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

public final class CellLoadBinding {
    @NonNull
    private final LinearLayout rootAlias;

    /**
     * The same object as the root. bind passes the cast rootView for both this and the private
     * root field.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ProgressBar progressBar;

    private CellLoadBinding(@NonNull LinearLayout rootAlias, @NonNull LinearLayout container,
                            @NonNull ProgressBar progressBar) {
        this.rootAlias = rootAlias;
        this.container = container;
        this.progressBar = progressBar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootAlias;
    }

    @NonNull
    public static CellLoadBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives the root its layout params here. addView attaches it when asked and
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.cell_load, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast to LinearLayout runs before the lookup. A root of another type fails with
     * ClassCastException even if the progress bar is also missing.
     */
    @NonNull
    public static CellLoadBinding bind(@NonNull View rootView) {
        // The ID of the view being looked up is kept for the error message.
        LinearLayout container = (LinearLayout) rootView;

        int id;
        missingId: {
            // The only lookup, so a failure message always names progressBar.
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The root and container arguments are both the cast rootView, one via the local and
            // one via a fresh cast.
            return new CellLoadBinding((LinearLayout) rootView, container, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
