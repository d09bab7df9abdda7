/*
 * Binds the mail-list ad cell to eleven children found by ID under its ConstraintLayout root.
 * These are the close button, content layout, bar and sender images, the NativeAdView from the
 * Google Mobile Ads SDK, four text views, and an ad-label child wrapped by AdLabelBinding. inflate
 * builds the layout and passes it to bind, which resolves children in a fixed order. bind throws
 * NullPointerException naming the first absent ID, so a returned binding holds every child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import com.google.android.gms.ads.nativead.NativeAdView;

public final class CellMailAdBinding {
    @NonNull
    private final ConstraintLayout rootAlias;

    /**
     * Typed as AppCompatImageButton, while senderColorButton is a plain ImageButton. Each lookup
     * casts to its own type, so swapping the classes in the layout would throw ClassCastException.
     */
    @NonNull
    public final AppCompatImageButton closeAdButton;

    /**
     * Holds the binding that AdLabelBinding.bind returns for the attribution child, not the child
     * view itself.
     */
    @NonNull
    public final AdLabelBinding adAttribution;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView barImage;

    @NonNull
    public final ImageButton senderColorButton;

    @NonNull
    public final FrameLayout senderImageLayout;

    /**
     * Found by ID like the other children. It is exposed as the ads library's NativeAdView type so
     * callers can use that class's methods directly.
     */
    @NonNull
    public final NativeAdView nativeAdView;

    @NonNull
    public final UOTextBold deleteText;

    @NonNull
    public final UOTextRegular descriptionText;

    @NonNull
    public final UOTextRegular senderLetterText;

    @NonNull
    public final UOTextBold titleText;

    private CellMailAdBinding(@NonNull ConstraintLayout rootAlias,
                              @NonNull AppCompatImageButton closeAdButton,
                              @NonNull AdLabelBinding adAttribution,
                              @NonNull ConstraintLayout contentLayout, @NonNull ImageView barImage,
                              @NonNull ImageButton senderColorButton,
                              @NonNull FrameLayout senderImageLayout,
                              @NonNull NativeAdView nativeAdView, @NonNull UOTextBold deleteText,
                              @NonNull UOTextRegular descriptionText,
                              @NonNull UOTextRegular senderLetterText,
                              @NonNull UOTextBold titleText) {
        this.rootAlias = rootAlias;
        this.closeAdButton = closeAdButton;
        this.adAttribution = adAttribution;
        this.contentLayout = contentLayout;
        this.barImage = barImage;
        this.senderColorButton = senderColorButton;
        this.senderImageLayout = senderImageLayout;
        this.nativeAdView = nativeAdView;
        this.deleteText = deleteText;
        this.descriptionText = descriptionText;
        this.senderLetterText = senderLetterText;
        this.titleText = titleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootAlias;
    }

    @NonNull
    public static CellMailAdBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. With attachToParent true, addView attaches the
        // root and needs a non-null parent.
        View root = inflater.inflate(R.layout.cell_mail_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellMailAdBinding bind(@NonNull View rootView) {
        // The ID of the view being looked up is kept for the error message.
        int id;
        missingId: {
            // Lookups run as btnCloseAd, cellAdAttribution, constraintContent, imgBarLeft,
            // imgSenderColor, lnImgSender, nativeAdView, txtApagar, txtDescription,
            // txtSenderLetter, txtTitle. If nativeAdView and txtTitle are both absent, the message
            // names nativeAdView.
            id = R.id.btnCloseAd;
            AppCompatImageButton closeAdButton = ViewBindings.findChildViewById(rootView, id);
            if (closeAdButton == null) {
                break missingId;
            }

            id = R.id.cellAdAttribution;
            // The attribution child is fetched as a plain View and null-checked here. An absent
            // one is reported by this class before AdLabelBinding is called.
            View cellAdAttribution = ViewBindings.findChildViewById(rootView, id);
            if (cellAdAttribution == null) {
                break missingId;
            }
            // Any exception thrown by AdLabelBinding.bind leaves this method directly and skips
            // the missingId message path.
            AdLabelBinding adAttribution = AdLabelBinding.bind(cellAdAttribution);

            id = R.id.constraintContent;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.imgBarLeft;
            ImageView barImage = ViewBindings.findChildViewById(rootView, id);
            if (barImage == null) {
                break missingId;
            }

            id = R.id.imgSenderColor;
            ImageButton senderColorButton = ViewBindings.findChildViewById(rootView, id);
            if (senderColorButton == null) {
                break missingId;
            }

            id = R.id.lnImgSender;
            FrameLayout senderImageLayout = ViewBindings.findChildViewById(rootView, id);
            if (senderImageLayout == null) {
                break missingId;
            }

            id = R.id.nativeAdView;
            // The typed assignment casts to NativeAdView. A view of another class with this ID
            // throws ClassCastException here.
            NativeAdView nativeAdView = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdView == null) {
                break missingId;
            }

            id = R.id.txtApagar;
            // Bound from txtApagar as a UOTextBold, the same type as titleText. descriptionText
            // and senderLetterText are UOTextRegular.
            UOTextBold deleteText = ViewBindings.findChildViewById(rootView, id);
            if (deleteText == null) {
                break missingId;
            }

            id = R.id.txtDescription;
            UOTextRegular descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.txtSenderLetter;
            UOTextRegular senderLetterText = ViewBindings.findChildViewById(rootView, id);
            if (senderLetterText == null) {
                break missingId;
            }

            id = R.id.txtTitle;
            UOTextBold titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // rootView is cast only after all eleven lookups and the nested bind succeed. A wrong
            // root type is the last failure reported.
            return new CellMailAdBinding((ConstraintLayout) rootView, closeAdButton, adAttribution,
                    contentLayout, barImage, senderColorButton, senderImageLayout, nativeAdView,
                    deleteText, descriptionText, senderLetterText, titleText);
        }
        // id still holds the ID that broke the block. getResourceName expands it for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
