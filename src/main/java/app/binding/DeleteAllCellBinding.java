/*
 * Inflates or binds a LinearLayout cell containing a background LinearLayout, a UOTextBold message
 * and a UOTextRegular title. bind requires all three children and checks them in the order
 * lnBackground, txtMsg, txtTitle. It throws a NullPointerException naming the first one it cannot
 * find; otherwise it wraps them with the root, which must itself be a LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views in {@code R.layout.cell_delete_all}.
 */
public final class DeleteAllCellBinding {
  private final LinearLayout root;

  public final LinearLayout lnBackground;

  public final UOTextBold txtMsg;

  public final UOTextRegular txtTitle;

  private DeleteAllCellBinding(LinearLayout root, LinearLayout lnBackground,
      UOTextBold txtMsg, UOTextRegular txtTitle) {
    this.root = root;
    this.lnBackground = lnBackground;
    this.txtMsg = txtMsg;
    this.txtTitle = txtTitle;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static DeleteAllCellBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from the parent without adding it;
    // the addView below attaches it when requested.
    View root = inflater.inflate(R.layout.cell_delete_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DeleteAllCellBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.lnBackground;
      LinearLayout lnBackground = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnBackground == null) {
        break missingId;
      }

      id = R.id.txtMsg;
      UOTextBold txtMsg = (UOTextBold) ViewBindings.findChildViewById(rootView, id);
      if (txtMsg == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      UOTextRegular txtTitle = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new DeleteAllCellBinding((LinearLayout) rootView, lnBackground, txtMsg, txtTitle);
    }
    // id holds the last id assigned before the break. For example, it is txtTitle's id when only
    // the title is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
