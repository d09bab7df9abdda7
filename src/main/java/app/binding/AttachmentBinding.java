/*
 * Wraps the activity_attachment layout, whose LinearLayout root holds an app bar, a toolbar
 * container with a toolbar and a search view, and an included attachments section with its own
 * AttachmentsBinding. inflate creates the tree and bind resolves each required child by id. Five
 * lookups run in a fixed order: app bar, included content, search view, toolbar, toolbar
 * container. The first one that returns null stops binding and is reported by resource name in a
 * NullPointerException, so a returned instance always has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.appmail.custom.UOToolbar;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.appbar.AppBarLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public final class AttachmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Binding for the included content section, built from the view with id
   * include_content_attachment.
   */
  @NonNull
  public final AttachmentsBinding attachmentContent;

  @NonNull
  public final MaterialSearchView searchView;

  @NonNull
  public final UOToolbar toolbar;

  @NonNull
  public final FrameLayout toolbarContainer;

  private AttachmentBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull AttachmentsBinding attachmentContent, @NonNull MaterialSearchView searchView,
      @NonNull UOToolbar toolbar, @NonNull FrameLayout toolbarContainer) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.attachmentContent = attachmentContent;
    this.searchView = searchView;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so nothing is attached and the root gets no layout parameters from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards means bind always receives
    // the layout's own root rather than the parent. When attachToParent is true the parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentBinding bind(@NonNull View rootView) {
    // Breaks out of this block with the id of the first missing view.
    int id;
    missingId: {
      // Each step first records the id it searches for, so the failure path below can name exactly
      // the view that was missing.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.include_content_attachment;
      View attachmentContent = ViewBindings.findChildViewById(rootView, id);
      if (attachmentContent == null) {
        break missingId;
      }
      // The included layout is bound as soon as it is found; a view missing inside it makes
      // AttachmentsBinding.bind fail before the search view is even looked up.
      AttachmentsBinding binding_attachmentContent = AttachmentsBinding.bind(attachmentContent);

      id = R.id.searchView;
      MaterialSearchView searchView = (MaterialSearchView) ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      UOToolbar toolbar = (UOToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      FrameLayout toolbarContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups succeed, so a wrong root type is
      // noticed last and fails with a ClassCastException.
      return new AttachmentBinding((LinearLayout) rootView, appBarLayout, binding_attachmentContent,
          searchView, toolbar, toolbarContainer);
    }
    // Reached only through a break; getResourceName turns the stored numeric id into its
    // package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
