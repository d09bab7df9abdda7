/*
 * Binds view_mail_channels, a FrameLayout holding one RecyclerView. inflate creates the layout
 * unattached and hands its root to bind, which needs only that single view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

/**
 * Binding for view_mail_channels, the horizontal channel strip that MailChannelsListView inflates
 * into itself.
 */
public final class MailChannelsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private MailChannelsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MailChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the FrameLayout root is returned; attachToParent true then adds
    // it through addView and needs a parent.
    View root = inflater.inflate(R.layout.view_mail_channels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MailChannelsBinding bind(@NonNull View rootView) {
    int id = R.id.recyclerView;
    // With one required view there is no labelled block: a missing recyclerView throws right away
    // with its resource name, and a root that is not a FrameLayout fails at the cast.
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new MailChannelsBinding((FrameLayout) rootView, recyclerView);
  }
}
