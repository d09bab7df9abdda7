/*
 * Gives typed access to the children of a ConstraintLayout root, among them a ViewPager, a
 * progress bar, an error text with a retry button and a floating action button. Only bind creates
 * it: it looks up ten children by id in a fixed order and returns a holder only when all are
 * present. Otherwise it throws a NullPointerException naming the first id not found.
 * MailBoxBinding calls this bind on its included content view, so a failure here surfaces while
 * binding that layout.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import androidx.viewbinding.ViewBindings;
import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FolderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoordinatorLayout boxConstraint;

  /**
   * Declared as plain View, so whatever widget carries this id is accepted without a cast.
   */
  @NonNull
  public final View boxHorizontalDivider;

  @NonNull
  public final Button btnFolderRetry;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final LinearLayout lnFolder;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ProgressBar progressBarFolder;

  @NonNull
  public final ConstraintLayout readConstraint;

  @NonNull
  public final UOTextRegular txtFolderError;

  @NonNull
  public final FloatingActionButton writeNewMailFab;

  private FolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoordinatorLayout boxConstraint, @NonNull View boxHorizontalDivider,
      @NonNull Button btnFolderRetry, @NonNull FrameLayout frame, @NonNull LinearLayout lnFolder,
      @NonNull ViewPager pager, @NonNull ProgressBar progressBarFolder,
      @NonNull ConstraintLayout readConstraint, @NonNull UOTextRegular txtFolderError,
      @NonNull FloatingActionButton writeNewMailFab) {
    this.rootView = rootView;
    this.boxConstraint = boxConstraint;
    this.boxHorizontalDivider = boxHorizontalDivider;
    this.btnFolderRetry = btnFolderRetry;
    this.frame = frame;
    this.lnFolder = lnFolder;
    this.pager = pager;
    this.progressBarFolder = progressBarFolder;
    this.readConstraint = readConstraint;
    this.txtFolderError = txtFolderError;
    this.writeNewMailFab = writeNewMailFab;
  }

  @NonNull
  public static FolderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Checks run from boxConstraint through writeNewMailFab, and the first absent view ends the
    // block with id pointing at it; if pager and txtFolderError are both absent, only pager is
    // named.
    missingId: {
      id = R.id.boxConstraint;
      // Each cast assumes the layout declares that class for the id; a different class raises
      // ClassCastException rather than the missing-view message.
      CoordinatorLayout boxConstraint = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (boxConstraint == null) {
        break missingId;
      }

      id = R.id.boxHorizontalDivider;
      View boxHorizontalDivider = ViewBindings.findChildViewById(rootView, id);
      if (boxHorizontalDivider == null) {
        break missingId;
      }

      id = R.id.btnFolderRetry;
      Button btnFolderRetry = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnFolderRetry == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.lnFolder;
      LinearLayout lnFolder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnFolder == null) {
        break missingId;
      }

      id = R.id.pager;
      // This is the androidx ViewPager, so the layout must use that class for this id.
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.progressBarFolder;
      ProgressBar progressBarFolder = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBarFolder == null) {
        break missingId;
      }

      id = R.id.readConstraint;
      ConstraintLayout readConstraint = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (readConstraint == null) {
        break missingId;
      }

      id = R.id.txtFolderError;
      UOTextRegular txtFolderError = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtFolderError == null) {
        break missingId;
      }

      id = R.id.writeNewMailFab;
      // This is the last lookup, so an absent button is reported only if all nine earlier views
      // were found.
      FloatingActionButton writeNewMailFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (writeNewMailFab == null) {
        break missingId;
      }

      // The root is cast only here, after every child was found. A root that is not a
      // ConstraintLayout therefore surfaces as ClassCastException only when all ten lookups
      // succeed.
      return new FolderBinding((ConstraintLayout) rootView, boxConstraint, boxHorizontalDivider,
          btnFolderRetry, frame, lnFolder, pager, progressBarFolder, readConstraint, txtFolderError,
          writeNewMailFab);
    }
    // Reached only through a break, with id holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
