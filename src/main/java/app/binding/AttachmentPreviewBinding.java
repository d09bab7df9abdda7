/*
 * Binds the activity_attachment_preview layout, rooted at a CoordinatorLayout, to a toolbar and an
 * included content layout. inflate creates the root detached and passes it to bind. bind first
 * looks up the included view and wraps it in ContentAttachmentPreviewBinding, then finds the
 * toolbar. It throws a NullPointerException naming the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.UOToolbar;
import br.com.obnelia.mail.uolhost.R;

public final class AttachmentPreviewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Bound from the child whose id is include_content_attachment_preview, not from an id matching
   * this field's name.
   */
  @NonNull
  public final ContentAttachmentPreviewBinding includeAttachmentPreview;

  @NonNull
  public final UOToolbar toolbar;

  private AttachmentPreviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ContentAttachmentPreviewBinding includeAttachmentPreview,
      @NonNull UOToolbar toolbar) {
    this.rootView = rootView;
    this.includeAttachmentPreview = includeAttachmentPreview;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.activity_attachment_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentPreviewBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.include_content_attachment_preview;
      View includeAttachmentPreview = ViewBindings.findChildViewById(rootView, id);
      if (includeAttachmentPreview == null) {
        break missingId;
      }
      // The nested bind may throw for views missing inside the included layout before the toolbar
      // is ever searched.
      ContentAttachmentPreviewBinding binding_includeAttachmentPreview = ContentAttachmentPreviewBinding.bind(includeAttachmentPreview);

      id = R.id.toolbar;
      UOToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast comes last, so a missing child is reported before a wrong root type could raise
      // ClassCastException.
      return new AttachmentPreviewBinding((CoordinatorLayout) rootView,
          binding_includeAttachmentPreview, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
