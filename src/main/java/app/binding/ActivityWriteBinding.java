/*
 * Holds typed references to the views of activity_write, found once by id. Both inflate overloads
 * end in bind, which checks each required id in order and either builds the binding or throws
 * naming the first id it could not find. The included editor section is wrapped in its own
 * WriteListBinding during that same pass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.UOToolbar;
import br.com.obnelia.mail.uolhost.R;

/**
 * Binding for activity_write: the compose toolbar, the included editor rows (content_write) and the
 * draft-sync overlay (lnLoad with its text, spinner and retry button).
 */
public final class ActivityWriteBinding {
  /**
   * The layout's top view, cast from whatever bind received and exposed only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final UOToolbar toolbar;

  @NonNull
  public final WriteListBinding includeWrite;

  @NonNull
  public final LinearLayout lnLoad;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button btnRetry;

  private ActivityWriteBinding(@NonNull CoordinatorLayout rootView, @NonNull UOToolbar toolbar,
      @NonNull WriteListBinding includeWrite, @NonNull LinearLayout lnLoad,
      @NonNull TextView loadingText, @NonNull ProgressBar progressBar, @NonNull Button btnRetry) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.includeWrite = includeWrite;
    this.lnLoad = lnLoad;
    this.loadingText = loadingText;
    this.progressBar = progressBar;
    this.btnRetry = btnRetry;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a parent, so the new view stays detached.
   */
  @NonNull
  public static ActivityWriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which bind needs; attachToParent true adds it by hand afterwards and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_write, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWriteBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding that view's id,
    // so the exception below names the first missing view and later ones are not checked.
    missingId: {
      id = R.id.toolbar;
      UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.includeWrite;
      View includeWrite = ViewBindings.findChildViewById(rootView, id);
      if (includeWrite == null) {
        break missingId;
      }
      // The included view is handed to its own binding before the remaining views here are looked
      // up.
      WriteListBinding binding_includeWrite = WriteListBinding.bind(includeWrite);

      id = R.id.lnLoad;
      LinearLayout lnLoad = ViewBindings.findChildViewById(rootView, id);
      if (lnLoad == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CoordinatorLayout, even when every
      // id was found.
      return new ActivityWriteBinding((CoordinatorLayout) rootView, toolbar, binding_includeWrite,
          lnLoad, loadingText, progressBar, btnRetry);
    }
    // Turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
