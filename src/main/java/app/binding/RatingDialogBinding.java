/*
 * Binds the layout_dialog_rating layout: a LinearLayout root holding three FrameLayouts
 * (frameLater, frameNoRate, frameRate), a divider image, a RoundedImageView icon, a description
 * text and four bold texts. inflate builds the tree detached, attaches it only if asked, then bind
 * resolves all ten children in a fixed order. The first child that cannot be found stops binding
 * with a NullPointerException naming its id, and no partial binding is returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import com.github.siyamed.shapeimageview.RoundedImageView;

public final class RatingDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field names reverse the word order of the ids: laterFrame comes from R.id.frameLater,
   * noRateFrame from frameNoRate and rateFrame from frameRate.
   */
  @NonNull
  public final FrameLayout laterFrame;

  @NonNull
  public final FrameLayout noRateFrame;

  @NonNull
  public final FrameLayout rateFrame;

  @NonNull
  public final ImageView dividerImage;

  /**
   * The layout must declare a RoundedImageView, or a subclass of it, under imgIcon. Otherwise the
   * generic lookup fails with ClassCastException on assignment.
   */
  @NonNull
  public final RoundedImageView iconImage;

  @NonNull
  public final UOTextRegular descText;

  @NonNull
  public final UOTextBold laterText;

  @NonNull
  public final UOTextBold noRateText;

  @NonNull
  public final UOTextBold rateText;

  @NonNull
  public final UOTextBold titleText;

  /**
   * Eleven references are stored. The constructor is private, so bind is the only way to create an
   * instance.
   */
  private RatingDialogBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout laterFrame,
      @NonNull FrameLayout noRateFrame, @NonNull FrameLayout rateFrame,
      @NonNull ImageView dividerImage, @NonNull RoundedImageView iconImage,
      @NonNull UOTextRegular descText, @NonNull UOTextBold laterText,
      @NonNull UOTextBold noRateText, @NonNull UOTextBold rateText, @NonNull UOTextBold titleText) {
    this.rootView = rootView;
    this.laterFrame = laterFrame;
    this.noRateFrame = noRateFrame;
    this.rateFrame = rateFrame;
    this.dividerImage = dividerImage;
    this.iconImage = iconImage;
    this.descText = descText;
    this.laterText = laterText;
    this.noRateText = noRateText;
    this.rateText = rateText;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a container and is
    // never added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the addView below stays under the control of attachToParent. parent
    // must be non-null whenever that flag is true.
    @NonNull View view = inflater.inflate(R.layout.layout_dialog_rating, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static RatingDialogBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.frameLater;
      FrameLayout laterFrame = ViewBindings.findChildViewById(rootView, R.id.frameLater);
      if (laterFrame == null) {
        break missingId;
      }

      id = R.id.frameNoRate;
      FrameLayout noRateFrame = ViewBindings.findChildViewById(rootView, R.id.frameNoRate);
      if (noRateFrame == null) {
        break missingId;
      }

      id = R.id.frameRate;
      FrameLayout rateFrame = ViewBindings.findChildViewById(rootView, R.id.frameRate);
      if (rateFrame == null) {
        break missingId;
      }

      // The remaining lookups follow the same pattern. Their order (frames, then images, then
      // texts) decides which id is reported when several are absent.
      id = R.id.imgDivider;
      ImageView dividerImage = ViewBindings.findChildViewById(rootView, R.id.imgDivider);
      if (dividerImage == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      RoundedImageView iconImage = ViewBindings.findChildViewById(rootView, R.id.imgIcon);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      UOTextRegular descText = ViewBindings.findChildViewById(rootView, R.id.txtDesc);
      if (descText == null) {
        break missingId;
      }

      id = R.id.txtLater;
      UOTextBold laterText = ViewBindings.findChildViewById(rootView, R.id.txtLater);
      if (laterText == null) {
        break missingId;
      }

      id = R.id.txtNoRate;
      UOTextBold noRateText = ViewBindings.findChildViewById(rootView, R.id.txtNoRate);
      if (noRateText == null) {
        break missingId;
      }

      id = R.id.txtRate;
      UOTextBold rateText = ViewBindings.findChildViewById(rootView, R.id.txtRate);
      if (rateText == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      UOTextBold titleText = ViewBindings.findChildViewById(rootView, R.id.txtTitle);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only now, after all ten lookups, so a missing child is reported ahead of
      // a root of the wrong type.
      return new RatingDialogBinding((LinearLayout) rootView, laterFrame, noRateFrame, rateFrame,
          dividerImage, iconImage, descText, laterText, noRateText, rateText, titleText);
    }
    // For example, a layout lacking txtTitle passes nine lookups and arrives here with id equal to
    // R.id.txtTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
