/*
 * Resolves the mail header's child views and its LinearLayout root into typed final fields, so
 * callers reach the sender, subject, date, star, priority and address rows without repeated
 * lookups. There is only a bind method, so the view must already exist; ReadFragmentBinding
 * obtains one by binding its cellRead view here. bind checks the ids inside a labeled block, and
 * any missing one breaks out to a single throw that reports that id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import br.com.obnelia.appmail.controllers.list.ReadPersonListLayout;
import br.com.obnelia.appmail.custom.fonts.UOTextLight;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class MailHeaderBinding {

    /**
     * No getRoot is declared here, so this private field is reachable only through rootLayout,
     * which holds the same view.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout frameStarred;

    @NonNull
    public final LinearLayout headerSubject;

    @NonNull
    public final ImageButton imgBtnPriority;

    @NonNull
    public final ImageView imgNotStarred;

    @NonNull
    public final ImageView imgSenderColor;

    @NonNull
    public final ImageView imgStarred;

    /**
     * Each address kind (From, To, Cc, Bcc) has a row container lnX, a label txtX and a list
     * listX. bind requires all four sets to be present in the tree; findViewById matches views
     * whatever their visibility.
     */
    @NonNull
    public final ReadPersonListLayout listBcc;

    @NonNull
    public final ReadPersonListLayout listCc;

    @NonNull
    public final ReadPersonListLayout listFrom;

    @NonNull
    public final ReadPersonListLayout listTo;

    /**
     * This is the same object as the root given to bind, cast to LinearLayout. It is the only
     * public handle to the header's root.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout lnBcc;

    @NonNull
    public final LinearLayout lnCc;

    @NonNull
    public final LinearLayout lnExpand;

    @NonNull
    public final LinearLayout lnFrom;

    @NonNull
    public final LinearLayout lnTo;

    @NonNull
    public final UOTextRegular txtBcc;

    @NonNull
    public final UOTextRegular txtCc;

    @NonNull
    public final UOTextLight txtDate;

    @NonNull
    public final UOTextRegular txtDetails;

    @NonNull
    public final UOTextRegular txtFrom;

    @NonNull
    public final UOTextRegular txtSender;

    @NonNull
    public final UOTextRegular txtSenderLetter;

    @NonNull
    public final UOTextRegular txtSubject;

    @NonNull
    public final UOTextRegular txtTo;

    /**
     * Arguments are positional and many share a type; eight are UOTextRegular. A swapped pair in
     * bind's call would still compile but would attach each field to the wrong view.
     */
    private MailHeaderBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frameStarred,
            @NonNull LinearLayout headerSubject, @NonNull ImageButton imgBtnPriority,
            @NonNull ImageView imgNotStarred, @NonNull ImageView imgSenderColor,
            @NonNull ImageView imgStarred, @NonNull ReadPersonListLayout listBcc,
            @NonNull ReadPersonListLayout listCc, @NonNull ReadPersonListLayout listFrom,
            @NonNull ReadPersonListLayout listTo, @NonNull LinearLayout rootLayout,
            @NonNull LinearLayout lnBcc, @NonNull LinearLayout lnCc, @NonNull LinearLayout lnExpand,
            @NonNull LinearLayout lnFrom, @NonNull LinearLayout lnTo, @NonNull UOTextRegular txtBcc,
            @NonNull UOTextRegular txtCc, @NonNull UOTextLight txtDate,
            @NonNull UOTextRegular txtDetails, @NonNull UOTextRegular txtFrom,
            @NonNull UOTextRegular txtSender, @NonNull UOTextRegular txtSenderLetter,
            @NonNull UOTextRegular txtSubject, @NonNull UOTextRegular txtTo) {
        this.rootView = rootView;
        this.frameStarred = frameStarred;
        this.headerSubject = headerSubject;
        this.imgBtnPriority = imgBtnPriority;
        this.imgNotStarred = imgNotStarred;
        this.imgSenderColor = imgSenderColor;
        this.imgStarred = imgStarred;
        this.listBcc = listBcc;
        this.listCc = listCc;
        this.listFrom = listFrom;
        this.listTo = listTo;
        this.rootLayout = rootLayout;
        this.lnBcc = lnBcc;
        this.lnCc = lnCc;
        this.lnExpand = lnExpand;
        this.lnFrom = lnFrom;
        this.lnTo = lnTo;
        this.txtBcc = txtBcc;
        this.txtCc = txtCc;
        this.txtDate = txtDate;
        this.txtDetails = txtDetails;
        this.txtFrom = txtFrom;
        this.txtSender = txtSender;
        this.txtSenderLetter = txtSenderLetter;
        this.txtSubject = txtSubject;
        this.txtTo = txtTo;
    }

    @NonNull
    public static MailHeaderBinding bind(@NonNull View rootView) {
        // id is declared outside the block so that, after a break, it still holds the id of the
        // lookup that failed.
        int id;
        // break missingId skips the rest of the block, including the return, and lands on the
        // throw below it. Reaching the return therefore means every lookup succeeded.
        missingId: {
            // Lookups stop at the first missing view. For example, if both imgStarred and txtTo
            // were absent, id would be R.id.imgStarred when the block is left, and only that name
            // would appear in the message.
            id = R.id.frameStarred;
            FrameLayout frameStarred = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameStarred == null) {
                break missingId;
            }

            id = R.id.headerSubject;
            LinearLayout headerSubject = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerSubject == null) {
                break missingId;
            }

            id = R.id.imgBtnPriority;
            ImageButton imgBtnPriority = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (imgBtnPriority == null) {
                break missingId;
            }

            id = R.id.imgNotStarred;
            ImageView imgNotStarred = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgNotStarred == null) {
                break missingId;
            }

            id = R.id.imgSenderColor;
            ImageView imgSenderColor = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgSenderColor == null) {
                break missingId;
            }

            id = R.id.imgStarred;
            ImageView imgStarred = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgStarred == null) {
                break missingId;
            }

            id = R.id.listBcc;
            // If a view with this id exists but is not a ReadPersonListLayout, the cast throws
            // ClassCastException instead of reaching the null check. Casting a null result is
            // allowed, so absence still goes through the break.
            ReadPersonListLayout listBcc = (ReadPersonListLayout) ViewBindings.findChildViewById(rootView, id);
            if (listBcc == null) {
                break missingId;
            }

            id = R.id.listCc;
            ReadPersonListLayout listCc = (ReadPersonListLayout) ViewBindings.findChildViewById(rootView, id);
            if (listCc == null) {
                break missingId;
            }

            id = R.id.listFrom;
            ReadPersonListLayout listFrom = (ReadPersonListLayout) ViewBindings.findChildViewById(rootView, id);
            if (listFrom == null) {
                break missingId;
            }

            id = R.id.listTo;
            ReadPersonListLayout listTo = (ReadPersonListLayout) ViewBindings.findChildViewById(rootView, id);
            if (listTo == null) {
                break missingId;
            }

            // The root cast sits between the lookups. A root that is not a LinearLayout is
            // detected, as a ClassCastException, only after the ten earlier lookups have
            // succeeded; a missing earlier view is reported first.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.lnBcc;
            LinearLayout lnBcc = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (lnBcc == null) {
                break missingId;
            }

            id = R.id.lnCc;
            LinearLayout lnCc = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (lnCc == null) {
                break missingId;
            }

            id = R.id.lnExpand;
            LinearLayout lnExpand = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (lnExpand == null) {
                break missingId;
            }

            id = R.id.lnFrom;
            LinearLayout lnFrom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (lnFrom == null) {
                break missingId;
            }

            id = R.id.lnTo;
            LinearLayout lnTo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (lnTo == null) {
                break missingId;
            }

            id = R.id.txtBcc;
            UOTextRegular txtBcc = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
            if (txtBcc == null) {
                break missingId;
            }

            id = R.id.txtCc;
            UOTextRegular txtCc = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
            if (txtCc == null) {
                break missingId;
            }

            id = R.id.txtDate;
            // txtDate is the only UOTextLight here, so the layout must declare that class for this
            // id or the cast fails.
            UOTextLight txtDate = (UOTextLight) ViewBindings.findChildViewById(rootView, id);
            if (txtDate == null) {
                break missingId;
            }

            id = R.id.txtDetails;
            UOTextRegular txtDetails = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
            if (txtDetails == null) {
                break missingId;
            }

            id = R.id.txtFrom;
            UOTextRegular txtFrom = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
            if (txtFrom == null) {
                break missingId;
            }

            id = R.id.txtSender;
            UOTextRegular txtSender = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
            if (txtSender == null) {
                break missingId;
            }

            id = R.id.txtSenderLetter;
            UOTextRegular txtSenderLetter = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
            if (txtSenderLetter == null) {
                break missingId;
            }

            id = R.id.txtSubject;
            UOTextRegular txtSubject = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
            if (txtSubject == null) {
                break missingId;
            }

            id = R.id.txtTo;
            UOTextRegular txtTo = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
            if (txtTo == null) {
                break missingId;
            }

            // The root is cast again for the private field; it is the same object as rootLayout.
            return new MailHeaderBinding((LinearLayout) rootView, frameStarred, headerSubject,
                    imgBtnPriority, imgNotStarred, imgSenderColor, imgStarred, listBcc, listCc,
                    listFrom, listTo, rootLayout, lnBcc, lnCc, lnExpand, lnFrom, lnTo, txtBcc, txtCc,
                    txtDate, txtDetails, txtFrom, txtSender, txtSenderLetter, txtSubject, txtTo);
        }
        // This line is reached only through a break, with id holding the failed lookup's id.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is unchecked, so a caller such as ReadFragmentBinding.bind sees it
        // propagate unchanged out of its own bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
