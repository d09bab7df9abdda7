/*
 * Binds a cell_calendar_color_item view: a ConstraintLayout root containing a ConstraintLayout
 * under bk_border and a plain View under bk_content. Either inflate overload ends in bind. bind
 * checks both children, then builds the binding with the root exposed twice, as root and
 * colorItemLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.mail.uolhost.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout cell_calendar_color_item.
 */
public final class ColorItemBinding {

    private final ConstraintLayout root;

    public final ConstraintLayout bkBorder;

    /**
     * Typed as a plain View, so no cast is applied and any widget under bk_content is accepted.
     */
    public final View bkContent;

    public final ConstraintLayout colorItemLayout;

    private ColorItemBinding(ConstraintLayout root,
                           ConstraintLayout bkBorder,
                           View bkContent,
                           ConstraintLayout colorItemLayout) {
        this.root = root;
        this.bkBorder = bkBorder;
        this.bkContent = bkContent;
        this.colorItemLayout = colorItemLayout;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static ColorItemBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.bk_border;
            ConstraintLayout bkBorder = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (bkBorder == null) {
                break missingId;
            }

            id = R.id.bk_content;
            View bkContent = ViewBindings.findChildViewById(view, id);
            if (bkContent == null) {
                break missingId;
            }

            // findChildViewById only searches below view, so the root is taken directly rather
            // than looked up.
            ConstraintLayout colorItemLayout = (ConstraintLayout) view;

            return new ColorItemBinding((ConstraintLayout) view, bkBorder, bkContent, colorItemLayout);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Convenience overload with no parent, so the root gets no parent-derived layout params and
     * nothing is attached.
     */
    public static ColorItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ColorItemBinding inflate(LayoutInflater inflater,
                                         ViewGroup parent,
                                         boolean attachToParent) {
        View view = inflater.inflate(R.layout.cell_calendar_color_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
