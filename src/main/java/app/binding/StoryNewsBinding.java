/*
 * Binds the fragment_story_news layout: a ConstraintLayout root with a read-more button, two
 * ConstraintLayouts under cl_read_more and gradient, and two untyped views under next and
 * previous. The one-argument inflate forwards with no parent. The full form inflates detached,
 * attaches only if asked and calls bind. bind checks the five ids in order and throws on the first
 * absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.mail.uolhost.R;

public final class StoryNewsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnReadMore;

  @NonNull
  public final ConstraintLayout readMoreLayout;

  @NonNull
  public final ConstraintLayout gradientLayout;

  /**
   * Typed only as View, so any view class under R.id.next satisfies the lookup. Callers get only
   * the View API unless they cast.
   */
  @NonNull
  public final View nextView;

  @NonNull
  public final View previousView;

  private StoryNewsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnReadMore,
      @NonNull ConstraintLayout readMoreLayout, @NonNull ConstraintLayout gradientLayout,
      @NonNull View nextView, @NonNull View previousView) {
    this.rootView = rootView;
    this.btnReadMore = btnReadMore;
    this.readMoreLayout = readMoreLayout;
    this.gradientLayout = gradientLayout;
    this.nextView = nextView;
    this.previousView = previousView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean nothing is attached and no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    @NonNull View view = inflater.inflate(R.layout.fragment_story_news, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static StoryNewsBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.btn_read_more;
      Button btnReadMore = ViewBindings.findChildViewById(rootView, R.id.btn_read_more);
      if (btnReadMore == null) {
        break missingId;
      }

      id = R.id.cl_read_more;
      ConstraintLayout readMoreLayout = ViewBindings.findChildViewById(rootView, R.id.cl_read_more);
      if (readMoreLayout == null) {
        break missingId;
      }

      // The field gradientLayout maps to R.id.gradient and must be a ConstraintLayout in the
      // layout.
      id = R.id.gradient;
      ConstraintLayout gradientLayout = ViewBindings.findChildViewById(rootView, R.id.gradient);
      if (gradientLayout == null) {
        break missingId;
      }

      id = R.id.next;
      View nextView = ViewBindings.findChildViewById(rootView, R.id.next);
      if (nextView == null) {
        break missingId;
      }

      id = R.id.previous;
      View previousView = ViewBindings.findChildViewById(rootView, R.id.previous);
      if (previousView == null) {
        break missingId;
      }

      // At this point all five children were found; the root cast comes last.
      return new StoryNewsBinding((ConstraintLayout) rootView, btnReadMore, readMoreLayout,
          gradientLayout, nextView, previousView);
    }
    // For example, with previous missing, the four earlier lookups pass and id holds R.id.previous
    // when the name is resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
