/*
 * Collects the four required children of a ConstraintLayout root: a close button, a progress bar,
 * an OAuthWebView and a FrameLayout. bind is the only entry point, so the caller inflates the
 * layout and passes in its root. bind checks each child in order and throws a NullPointerException
 * naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.webview.OAuthWebView;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class OAuthWebViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from id oAuthCloseBtn, whose spelling differs from the field name.
   */
  @NonNull
  public final ImageButton oAuthCloseButton;

  @NonNull
  public final ProgressBar oAuthProgressBar;

  @NonNull
  public final OAuthWebView oAuthWebView;

  /**
   * The id here is oauthViewParent with a lowercase a, unlike oAuthWebView and oAuthProgressBar;
   * the lookup must use this exact spelling.
   */
  @NonNull
  public final FrameLayout oauthViewParent;

  /**
   * Private, so instances come only from bind once all four children are known to be present.
   */
  private OAuthWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton oAuthCloseButton, @NonNull ProgressBar oAuthProgressBar,
      @NonNull OAuthWebView oAuthWebView, @NonNull FrameLayout oauthViewParent) {
    this.rootView = rootView;
    this.oAuthCloseButton = oAuthCloseButton;
    this.oAuthProgressBar = oAuthProgressBar;
    this.oAuthWebView = oAuthWebView;
    this.oauthViewParent = oauthViewParent;
  }

  @NonNull
  public static OAuthWebViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.oAuthCloseBtn;
      ImageButton oAuthCloseButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (oAuthCloseButton == null) {
        break missingId;
      }

      id = R.id.oAuthProgressBar;
      ProgressBar oAuthProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (oAuthProgressBar == null) {
        break missingId;
      }

      id = R.id.oAuthWebView;
      // A view of any other class under this id fails the cast with ClassCastException.
      OAuthWebView oAuthWebView = (OAuthWebView) ViewBindings.findChildViewById(rootView, id);
      if (oAuthWebView == null) {
        break missingId;
      }

      id = R.id.oauthViewParent;
      FrameLayout oauthViewParent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (oauthViewParent == null) {
        break missingId;
      }

      // The root is cast last, after all four children were found, so a wrong root class surfaces
      // only then.
      return new OAuthWebViewBinding((ConstraintLayout) rootView, oAuthCloseButton, oAuthProgressBar,
          oAuthWebView, oauthViewParent);
    }
    // If the progress bar is missing, id still holds R.id.oAuthProgressBar here, and the web view
    // and parent frame lookups never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
