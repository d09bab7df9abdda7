/*
 * Binds an already inflated view tree by looking up its one required RecyclerView child and
 * pairing it with the root, which is cast to ConstraintLayout. When the child is absent, bind
 * throws a NullPointerException that names the missing id.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views under a bound root view.
 */
public final class AccountConfigBinding2 {
  private final ConstraintLayout root;

  public final RecyclerView rcAccountConfig;

  private AccountConfigBinding2(ConstraintLayout root,
      RecyclerView rcAccountConfig) {
    this.root = root;
    this.rcAccountConfig = rcAccountConfig;
  }

  public static AccountConfigBinding2 bind(View rootView) {
    int id;
    missingId: {
      id = R.id.rcAccountConfig;
      RecyclerView rcAccountConfig = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rcAccountConfig == null) {
        break missingId;
      }

      return new AccountConfigBinding2((ConstraintLayout) rootView, rcAccountConfig);
    }
    // This point is reached only through the break, so id still holds the id of the lookup that
    // returned null, and the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
