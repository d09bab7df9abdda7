/*
 * Binds a cell_news view whose ConstraintLayout root holds two buttons, an image, a card, a title
 * and a description text. inflate creates the view and hands it to bind. bind resolves the six
 * children one at a time and builds the binding only when every lookup returns a view. Callers
 * reach the children through public final fields and the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout cell_news.
 */
public final class NewsCellBinding {

    private final ConstraintLayout root;

    public final Button btnNegative;

    public final Button btnPositive;

    public final ImageView imgNews;

    /**
     * A CardView found under signatureCard; each other child is likewise found by the id matching
     * its field name.
     */
    public final CardView signatureCard;

    public final UOTextRegular txtDescription;

    public final UOTextBold txtTitle;

    private NewsCellBinding(ConstraintLayout root,
                          Button btnNegative,
                          Button btnPositive,
                          ImageView imgNews,
                          CardView signatureCard,
                          UOTextRegular txtDescription,
                          UOTextBold txtTitle) {
        this.root = root;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.imgNews = imgNews;
        this.signatureCard = signatureCard;
        this.txtDescription = txtDescription;
        this.txtTitle = txtTitle;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Checks run btnNegative, btnPositive, imgNews, signatureCard, txtDescription, txtTitle.
     * Example: if imgNews is missing, id becomes R.id.imgNews before its lookup, the block exits,
     * and the two buttons already found are discarded.
     */
    public static NewsCellBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.btnNegative;
            Button btnNegative = (Button) ViewBindings.findChildViewById(view, id);
            if (btnNegative == null) {
                break missingId;
            }

            id = R.id.btnPositive;
            Button btnPositive = (Button) ViewBindings.findChildViewById(view, id);
            if (btnPositive == null) {
                break missingId;
            }

            id = R.id.imgNews;
            ImageView imgNews = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imgNews == null) {
                break missingId;
            }

            id = R.id.signatureCard;
            // A view present under this id but of another type fails the cast with
            // ClassCastException rather than producing the missing-view error.
            CardView signatureCard = (CardView) ViewBindings.findChildViewById(view, id);
            if (signatureCard == null) {
                break missingId;
            }

            id = R.id.txtDescription;
            UOTextRegular txtDescription = (UOTextRegular) ViewBindings.findChildViewById(view, id);
            if (txtDescription == null) {
                break missingId;
            }

            // txtTitle is cast to the bold text type and txtDescription to the regular one, so
            // each cast must match the widget class actually found under its id.
            id = R.id.txtTitle;
            UOTextBold txtTitle = (UOTextBold) ViewBindings.findChildViewById(view, id);
            if (txtTitle == null) {
                break missingId;
            }

            return new NewsCellBinding((ConstraintLayout) view, btnNegative, btnPositive, imgNews, signatureCard, txtDescription, txtTitle);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static NewsCellBinding inflate(LayoutInflater inflater,
                                        ViewGroup parent,
                                        boolean attachToParent) {
        // Passing false keeps the root as the return value. addView attaches it when
        // attachToParent is true, which requires a non-null parent.
        View view = inflater.inflate(R.layout.cell_news, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
