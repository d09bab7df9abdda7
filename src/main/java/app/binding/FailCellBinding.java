/*
 * Binds the cell_fail layout: a LinearLayout root holding a retry button and a text view. inflate
 * builds the tree and calls bind, which finds both children. If either is absent, bind throws a
 * NullPointerException naming whichever absent child it reaches first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

public final class FailCellBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRetry;

  /**
   * Alias of the root view, set in bind by a cast with no lookup.
   */
  @NonNull
  public final LinearLayout contLayout;

  @NonNull
  public final UOTextRegular txtMsg;

  private FailCellBinding(@NonNull LinearLayout rootView, @NonNull Button btnRetry,
      @NonNull LinearLayout contLayout, @NonNull UOTextRegular txtMsg) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.contLayout = contLayout;
    this.txtMsg = txtMsg;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FailCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater does not attach, so the call returns the cell root. With attachToParent true, a
    // non-null parent is needed for addView.
    View root = inflater.inflate(R.layout.cell_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FailCellBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.btnRetry;
      Button btnRetry = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      // Casting the root here means a root of another class throws ClassCastException after
      // btnRetry was found but before txtMsg is checked.
      LinearLayout contLayout = (LinearLayout) rootView;

      id = R.id.txtMsg;
      UOTextRegular txtMsg = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtMsg == null) {
        break missingId;
      }

      return new FailCellBinding((LinearLayout) rootView, btnRetry, contLayout, txtMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
