/*
 * Inflates or binds an activity layout with a ConstraintLayout root, an AppBarLayout, a UOToolbar
 * and an included signature layout. The included part is not stored as a view but as its own
 * SignatureBinding, built by calling SignatureBinding.bind on the included root. bind checks
 * appBarLayout, then the include, then the toolbar. It throws a NullPointerException naming the
 * first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.custom.UOToolbar;
import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views in {@code R.layout.activity_signature}.
 */
public final class SignatureActivityBinding {
  private final ConstraintLayout root;

  public final AppBarLayout appBarLayout;

  public final SignatureBinding includeSignature;

  public final UOToolbar toolbar;

  private SignatureActivityBinding(ConstraintLayout root,
      AppBarLayout appBarLayout, SignatureBinding includeSignature,
      UOToolbar toolbar) {
    this.root = root;
    this.appBarLayout = appBarLayout;
    this.includeSignature = includeSignature;
    this.toolbar = toolbar;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static SignatureActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SignatureActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SignatureActivityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.include_content_signature;
      // Fetched as a plain View, with no cast, since it is handed to SignatureBinding.bind rather
      // than stored.
      View includeSignature = ViewBindings.findChildViewById(rootView, id);
      if (includeSignature == null) {
        break missingId;
      }
      // Runs before the toolbar lookup, so whatever SignatureBinding.bind throws propagates before
      // the toolbar is checked.
      SignatureBinding binding_includeSignature = SignatureBinding.bind(includeSignature);

      id = R.id.toolbar;
      UOToolbar toolbar = (UOToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new SignatureActivityBinding((ConstraintLayout) rootView, appBarLayout,
          binding_includeSignature, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
