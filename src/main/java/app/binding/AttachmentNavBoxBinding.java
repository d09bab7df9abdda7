/*
 * Converts an inflated cell_attachment_nav_box view into a fixed set of typed references: an
 * image, the root row, an inner row and a text label. inflate creates the view and delegates to
 * bind. bind resolves every required child before building the binding, so a returned instance has
 * no null fields. bind can also wrap a view inflated elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout cell_attachment_nav_box.
 */
public final class AttachmentNavBoxBinding {

    /**
     * Shares its reference with lnFolderNav; both are the view passed to bind.
     */
    private final LinearLayout root;

    public final ImageView imgFolder;

    public final LinearLayout lnFolderNav;

    /**
     * Resolved through R.id.lnItem, the same id the other nav box bindings use for their inner
     * row.
     */
    public final LinearLayout lnFolder;

    public final UOTextRegular txtName;

    private AttachmentNavBoxBinding(LinearLayout root,
                                  ImageView imgFolder,
                                  LinearLayout lnFolderNav,
                                  LinearLayout lnFolder,
                                  UOTextRegular txtName) {
        this.root = root;
        this.imgFolder = imgFolder;
        this.lnFolderNav = lnFolderNav;
        this.lnFolder = lnFolder;
        this.txtName = txtName;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static AttachmentNavBoxBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.imgFolder;
            ImageView imgFolder = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imgFolder == null) {
                break missingId;
            }

            // The root view itself is the nav container
            LinearLayout lnFolderNav = (LinearLayout) view;

            id = R.id.lnItem;
            LinearLayout lnFolder = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (lnFolder == null) {
                break missingId;
            }

            id = R.id.txtName;
            UOTextRegular txtName = (UOTextRegular) ViewBindings.findChildViewById(view, id);
            if (txtName == null) {
                break missingId;
            }

            // Reached only when all three lookups succeeded. The root cast throws
            // ClassCastException if the layout root is not a LinearLayout.
            return new AttachmentNavBoxBinding((LinearLayout) view, imgFolder, lnFolderNav, lnFolder, txtName);
        }
        // Example: a layout lacking txtName leaves id equal to R.id.txtName, so the exception
        // message ends with that id's full resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AttachmentNavBoxBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent,
                                                  boolean attachToParent) {
        View view = inflater.inflate(R.layout.cell_attachment_nav_box, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
