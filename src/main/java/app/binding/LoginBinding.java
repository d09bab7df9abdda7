/*
 * Wraps an already inflated login view as thirteen typed children: the enter button, user and
 * password inputs with their TextInputLayouts, a logo image, three LinearLayouts and four text
 * views. It offers only bind, so inflation happens elsewhere. bind looks each child up by ID in a
 * fixed order and throws NullPointerException naming the first absent one, so every field of a
 * returned binding is filled.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOButtonBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginBinding {
    @NonNull
    private final ConstraintLayout rootAlias;

    @NonNull
    public final UOButtonBold enterButton;

    /**
     * passwordInput and userInput are Material TextInputEditText. passwordLayout and userLayout
     * are Material TextInputLayout, each with its own lookup.
     */
    @NonNull
    public final TextInputEditText passwordInput;

    @NonNull
    public final TextInputEditText userInput;

    /**
     * Looked up under R.id.imageView2.
     */
    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final TextInputLayout userLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout forgotPasswordLayout;

    @NonNull
    public final LinearLayout helpLayout;

    @NonNull
    public final TextView dividerText;

    @NonNull
    public final TextView domainText;

    /**
     * Typed UOTextRegular, while dividerText, domainText and helpText are plain TextView. Each
     * lookup casts to its own declared type.
     */
    @NonNull
    public final UOTextRegular forgotPasswordText;

    @NonNull
    public final TextView helpText;

    /**
     * Reached only from bind, after every argument has passed its null check.
     */
    private LoginBinding(@NonNull ConstraintLayout rootAlias, @NonNull UOButtonBold enterButton,
                         @NonNull TextInputEditText passwordInput,
                         @NonNull TextInputEditText userInput,
                         @NonNull ImageView logoImage, @NonNull TextInputLayout passwordLayout,
                         @NonNull TextInputLayout userLayout, @NonNull LinearLayout contentLayout,
                         @NonNull LinearLayout forgotPasswordLayout,
                         @NonNull LinearLayout helpLayout, @NonNull TextView dividerText,
                         @NonNull TextView domainText,
                         @NonNull UOTextRegular forgotPasswordText, @NonNull TextView helpText) {
        this.rootAlias = rootAlias;
        this.enterButton = enterButton;
        this.passwordInput = passwordInput;
        this.userInput = userInput;
        this.logoImage = logoImage;
        this.passwordLayout = passwordLayout;
        this.userLayout = userLayout;
        this.contentLayout = contentLayout;
        this.forgotPasswordLayout = forgotPasswordLayout;
        this.helpLayout = helpLayout;
        this.dividerText = dividerText;
        this.domainText = domainText;
        this.forgotPasswordText = forgotPasswordText;
        this.helpText = helpText;
    }

    /**
     * rootView must be a ConstraintLayout holding all thirteen IDs. The cast to that type happens
     * only after every lookup succeeds.
     */
    @NonNull
    public static LoginBinding bind(@NonNull View rootView) {
        // The ID of the view being looked up is kept for the error message.
        int id;
        missingId: {
            // Order is btnEnter, edtPass, edtUser, imageView2, inputPassLayout, inputUserLayout,
            // lnContent, lnForgotPassword, lnHelp, txtDiv, txtDomain, txtForgotPassword, txtHelp.
            id = R.id.btnEnter;
            // The assignment casts to UOButtonBold. A view of another class under btnEnter throws
            // ClassCastException here rather than reaching the missing-view message.
            UOButtonBold enterButton = ViewBindings.findChildViewById(rootView, id);
            if (enterButton == null) {
                break missingId;
            }

            // The password input is checked before the user input. If both are absent, the message
            // names edtPass.
            id = R.id.edtPass;
            TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.edtUser;
            TextInputEditText userInput = ViewBindings.findChildViewById(rootView, id);
            if (userInput == null) {
                break missingId;
            }

            id = R.id.imageView2;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.inputPassLayout;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.inputUserLayout;
            TextInputLayout userLayout = ViewBindings.findChildViewById(rootView, id);
            if (userLayout == null) {
                break missingId;
            }

            id = R.id.lnContent;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.lnForgotPassword;
            LinearLayout forgotPasswordLayout = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordLayout == null) {
                break missingId;
            }

            id = R.id.lnHelp;
            LinearLayout helpLayout = ViewBindings.findChildViewById(rootView, id);
            if (helpLayout == null) {
                break missingId;
            }

            // Plain TextView target, so any TextView subclass under txtDiv is accepted.
            id = R.id.txtDiv;
            TextView dividerText = ViewBindings.findChildViewById(rootView, id);
            if (dividerText == null) {
                break missingId;
            }

            id = R.id.txtDomain;
            TextView domainText = ViewBindings.findChildViewById(rootView, id);
            if (domainText == null) {
                break missingId;
            }

            id = R.id.txtForgotPassword;
            UOTextRegular forgotPasswordText = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordText == null) {
                break missingId;
            }

            id = R.id.txtHelp;
            TextView helpText = ViewBindings.findChildViewById(rootView, id);
            if (helpText == null) {
                break missingId;
            }

            // The ConstraintLayout cast is the last step. A root of another type is reported only
            // when all thirteen children exist.
            return new LoginBinding((ConstraintLayout) rootView, enterButton, passwordInput,
                    userInput, logoImage, passwordLayout, userLayout, contentLayout,
                    forgotPasswordLayout, helpLayout, dividerText, domainText, forgotPasswordText,
                    helpText);
        }
        // The break leaves id on the failed ID. getResourceName converts it into the name shown in
        // the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
