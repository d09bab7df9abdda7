/*
 * Maps the cell_mail_preview layout onto typed fields: twenty-three required children under a
 * ConstraintLayout root. Among them are image views, two image buttons, text views of three
 * classes, nested layouts and a bare View. inflate builds the tree detached, optionally adds it to
 * the parent, and calls bind. bind checks each child in a fixed order and throws on the first one
 * absent. Callers get the root from getRoot and the children from the public fields, all final and
 * non-null once bind returns.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class MailPreviewCellBinding {
  /**
   * The root handed to bind, cast to ConstraintLayout only once every child has been found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintContent;

  /**
   * Bound from id frameLayout6, not from an id named after the field.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView imgAttachment;

  @NonNull
  public final ImageView imgBarLeft;

  @NonNull
  public final ImageView imgCalendar;

  @NonNull
  public final ImageView imgFlag;

  @NonNull
  public final ImageView imgNotStarred;

  @NonNull
  public final ImageView imgPriority;

  /**
   * imgSenderColor and imgSenderSelect are ImageButtons, unlike the other img fields, so the
   * layout must keep them as that class for the casts in bind to pass.
   */
  @NonNull
  public final ImageButton imgSenderColor;

  @NonNull
  public final ImageButton imgSenderSelect;

  @NonNull
  public final ImageView imgStarred;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ConstraintLayout lnBackground;

  @NonNull
  public final ConstraintLayout lnForeground;

  @NonNull
  public final LinearLayout lnSubject;

  @NonNull
  public final UOTextBold txtApagar;

  @NonNull
  public final UOTextRegular txtDate;

  @NonNull
  public final UOTextRegular txtDraft;

  @NonNull
  public final UOTextBold txtSender;

  @NonNull
  public final UOTextRegular txtSenderLetter;

  /**
   * txtSnippet is a plain TextView, the only text field not typed as UOTextBold or UOTextRegular.
   */
  @NonNull
  public final TextView txtSnippet;

  @NonNull
  public final UOTextRegular txtSubject;

  /**
   * Typed as View, so bind takes it without a cast and accepts any view class under this id.
   */
  @NonNull
  public final View viewTouchStar;

  /**
   * Private; bind is its only caller and passes the twenty-three views in the same order as the
   * fields.
   */
  private MailPreviewCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintContent, @NonNull FrameLayout contentFrame,
      @NonNull ImageView imgAttachment, @NonNull ImageView imgBarLeft,
      @NonNull ImageView imgCalendar, @NonNull ImageView imgFlag, @NonNull ImageView imgNotStarred,
      @NonNull ImageView imgPriority, @NonNull ImageButton imgSenderColor,
      @NonNull ImageButton imgSenderSelect, @NonNull ImageView imgStarred,
      @NonNull LinearLayout linearLayout2, @NonNull ConstraintLayout lnBackground,
      @NonNull ConstraintLayout lnForeground, @NonNull LinearLayout lnSubject,
      @NonNull UOTextBold txtApagar, @NonNull UOTextRegular txtDate,
      @NonNull UOTextRegular txtDraft, @NonNull UOTextBold txtSender,
      @NonNull UOTextRegular txtSenderLetter, @NonNull TextView txtSnippet,
      @NonNull UOTextRegular txtSubject, @NonNull View viewTouchStar) {
    this.rootView = rootView;
    this.constraintContent = constraintContent;
    this.contentFrame = contentFrame;
    this.imgAttachment = imgAttachment;
    this.imgBarLeft = imgBarLeft;
    this.imgCalendar = imgCalendar;
    this.imgFlag = imgFlag;
    this.imgNotStarred = imgNotStarred;
    this.imgPriority = imgPriority;
    this.imgSenderColor = imgSenderColor;
    this.imgSenderSelect = imgSenderSelect;
    this.imgStarred = imgStarred;
    this.linearLayout2 = linearLayout2;
    this.lnBackground = lnBackground;
    this.lnForeground = lnForeground;
    this.lnSubject = lnSubject;
    this.txtApagar = txtApagar;
    this.txtDate = txtDate;
    this.txtDraft = txtDraft;
    this.txtSender = txtSender;
    this.txtSenderLetter = txtSenderLetter;
    this.txtSnippet = txtSnippet;
    this.txtSubject = txtSubject;
    this.viewTouchStar = viewTouchStar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Requires a non-null parent when attachToParent is true, because the root is then added with
   * parent.addView.
   */
  @NonNull
  public static MailPreviewCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the cell's root. A given parent is
    // still used to build the root's layout params.
    View root = inflater.inflate(R.layout.cell_mail_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MailPreviewCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A break out of this block means the id last assigned belongs to a missing view; finishing
    // the block means the return has already run.
    missingId: {
      id = R.id.constraintContent;
      ConstraintLayout constraintContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintContent == null) {
        break missingId;
      }

      // The lookup uses frameLayout6 while the field is contentFrame, so a message naming
      // frameLayout6 points at this field.
      id = R.id.frameLayout6;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.imgAttachment;
      ImageView imgAttachment = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgAttachment == null) {
        break missingId;
      }

      id = R.id.imgBarLeft;
      ImageView imgBarLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgBarLeft == null) {
        break missingId;
      }

      id = R.id.imgCalendar;
      ImageView imgCalendar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgCalendar == null) {
        break missingId;
      }

      id = R.id.imgFlag;
      ImageView imgFlag = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFlag == null) {
        break missingId;
      }

      id = R.id.imgNotStarred;
      ImageView imgNotStarred = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgNotStarred == null) {
        break missingId;
      }

      id = R.id.imgPriority;
      ImageView imgPriority = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgPriority == null) {
        break missingId;
      }

      id = R.id.imgSenderColor;
      // The cast throws ClassCastException if this id is on a plain ImageView rather than an
      // ImageButton.
      ImageButton imgSenderColor = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imgSenderColor == null) {
        break missingId;
      }

      id = R.id.imgSenderSelect;
      ImageButton imgSenderSelect = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imgSenderSelect == null) {
        break missingId;
      }

      id = R.id.imgStarred;
      ImageView imgStarred = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgStarred == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.lnBackground;
      ConstraintLayout lnBackground = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnBackground == null) {
        break missingId;
      }

      id = R.id.lnForeground;
      ConstraintLayout lnForeground = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnForeground == null) {
        break missingId;
      }

      id = R.id.lnSubject;
      LinearLayout lnSubject = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnSubject == null) {
        break missingId;
      }

      id = R.id.txtApagar;
      UOTextBold txtApagar = (UOTextBold) ViewBindings.findChildViewById(rootView, id);
      if (txtApagar == null) {
        break missingId;
      }

      id = R.id.txtDate;
      UOTextRegular txtDate = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txtDraft;
      UOTextRegular txtDraft = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtDraft == null) {
        break missingId;
      }

      id = R.id.txtSender;
      UOTextBold txtSender = (UOTextBold) ViewBindings.findChildViewById(rootView, id);
      if (txtSender == null) {
        break missingId;
      }

      id = R.id.txtSenderLetter;
      UOTextRegular txtSenderLetter = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtSenderLetter == null) {
        break missingId;
      }

      id = R.id.txtSnippet;
      // Any TextView subclass under txtSnippet passes this cast, since the field is declared as
      // TextView.
      TextView txtSnippet = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSnippet == null) {
        break missingId;
      }

      id = R.id.txtSubject;
      UOTextRegular txtSubject = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtSubject == null) {
        break missingId;
      }

      id = R.id.viewTouchStar;
      // No cast here, matching the View field type.
      View viewTouchStar = ViewBindings.findChildViewById(rootView, id);
      if (viewTouchStar == null) {
        break missingId;
      }

      // The root cast comes last: a root that is not a ConstraintLayout throws ClassCastException
      // only after all children were found.
      return new MailPreviewCellBinding((ConstraintLayout) rootView, constraintContent, contentFrame,
          imgAttachment, imgBarLeft, imgCalendar, imgFlag, imgNotStarred, imgPriority,
          imgSenderColor, imgSenderSelect, imgStarred, linearLayout2, lnBackground, lnForeground,
          lnSubject, txtApagar, txtDate, txtDraft, txtSender, txtSenderLetter, txtSnippet, txtSubject,
          viewTouchStar);
    }
    // For example, a layout lacking txtDraft leaves id at R.id.txtDraft, and the message ends with
    // id/txtDraft. Views after it in the order, such as txtSender, are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
