/*
 * Wraps a view tree the caller has already inflated, with a ConstraintLayout root holding a
 * divider image, an included import-signature layout, a scroll view and a web view. The include is
 * wrapped by ImportSignatureBinding.bind and stored as a nested binding. bind resolves the four
 * IDs in order and throws naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.webview.UOWebView;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class SignatureBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView divider;

  /**
   * This is a nested binding; its root is the view found under include_import_signature.
   */
  @NonNull
  public final ImportSignatureBinding signature;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final UOWebView signatureWebView;

  private SignatureBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView divider,
      @NonNull ImportSignatureBinding signature, @NonNull ScrollView scrollView,
      @NonNull UOWebView signatureWebView) {
    this.rootView = rootView;
    this.divider = divider;
    this.signature = signature;
    this.scrollView = scrollView;
    this.signatureWebView = signatureWebView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignatureBinding bind(@NonNull View rootView) {
    // The ID being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.divider;
      ImageView divider = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.include_import_signature;
      // The include is fetched as a plain View; its concrete type comes from the included layout.
      View signature = ViewBindings.findChildViewById(rootView, id);
      if (signature == null) {
        break missingId;
      }
      // Views inside the include are resolved by ImportSignatureBinding.bind, before the scroll
      // view and web view are looked up.
      ImportSignatureBinding binding_signature = ImportSignatureBinding.bind(signature);

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.signatureWebView;
      // The web view is only located; nothing is loaded into it here.
      UOWebView signatureWebView = (UOWebView) ViewBindings.findChildViewById(rootView, id);
      if (signatureWebView == null) {
        break missingId;
      }

      return new SignatureBinding((ConstraintLayout) rootView, divider, binding_signature,
          scrollView, signatureWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
