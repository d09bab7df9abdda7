/*
 * Binds the guests section of a calendar screen to a guests label, a guests layout, an image and
 * an attendees hint, each found by ID under the ConstraintLayout root. inflate builds the layout
 * and defers to bind. bind throws at the first absent child. The root is stored twice: privately
 * for getRoot and publicly as rootAlias2. Both refer to the same view object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.mail.uolhost.R;

public final class CalendarSectionGuestsBinding {
    @NonNull
    private final ConstraintLayout rootAlias;

    /**
     * Always the same object as the private root. bind passes the one cast rootView for both, so
     * getRoot() == rootAlias2 holds for every instance.
     */
    @NonNull
    public final ConstraintLayout rootAlias2;

    @NonNull
    public final UOTextBold guestsText;

    @NonNull
    public final ConstraintLayout guestsLayout;

    @NonNull
    public final ImageView guestsImage;

    @NonNull
    public final UOTextBold attendeesHintText;

    private CalendarSectionGuestsBinding(@NonNull ConstraintLayout rootAlias,
                                         @NonNull ConstraintLayout rootAlias2,
                                         @NonNull UOTextBold guestsText,
                                         @NonNull ConstraintLayout guestsLayout,
                                         @NonNull ImageView guestsImage,
                                         @NonNull UOTextBold attendeesHintText) {
        this.rootAlias = rootAlias;
        this.rootAlias2 = rootAlias2;
        this.guestsText = guestsText;
        this.guestsLayout = guestsLayout;
        this.guestsImage = guestsImage;
        this.attendeesHintText = attendeesHintText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootAlias;
    }

    @NonNull
    public static CalendarSectionGuestsBinding inflate(@NonNull LayoutInflater inflater) {
        // Never attaches. The returned root has no parent until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalendarSectionGuestsBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // The parent supplies layout params only. Attaching is done by addView below, which throws
        // NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.calendar_section_guests, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView is cast to ConstraintLayout before any lookup. A root of another type therefore
     * fails with ClassCastException even when children are also missing.
     */
    @NonNull
    public static CalendarSectionGuestsBinding bind(@NonNull View rootView) {
        // The ID of the view being looked up is kept for the error message.
        ConstraintLayout rootAlias = (ConstraintLayout) rootView;

        int id;
        missingId: {
            // Order is event_guests, event_guests_constraint, image_event_guests,
            // txt_attendees_hint. With the last two both absent, the message names
            // image_event_guests.
            id = R.id.event_guests;
            UOTextBold guestsText = ViewBindings.findChildViewById(rootView, id);
            if (guestsText == null) {
                break missingId;
            }

            id = R.id.event_guests_constraint;
            // The assignment casts the found view to ConstraintLayout. A view of another class
            // under event_guests_constraint throws ClassCastException here.
            ConstraintLayout guestsLayout = ViewBindings.findChildViewById(rootView, id);
            if (guestsLayout == null) {
                break missingId;
            }

            id = R.id.image_event_guests;
            ImageView guestsImage = ViewBindings.findChildViewById(rootView, id);
            if (guestsImage == null) {
                break missingId;
            }

            id = R.id.txt_attendees_hint;
            UOTextBold attendeesHintText = ViewBindings.findChildViewById(rootView, id);
            if (attendeesHintText == null) {
                break missingId;
            }

            // rootView is cast again and passed with the earlier local rootAlias. Both are the
            // same view and fill the two root fields.
            return new CalendarSectionGuestsBinding((ConstraintLayout) rootView, rootAlias,
                    guestsText, guestsLayout, guestsImage, attendeesHintText);
        }
        // The break leaves id on the failed lookup. getResourceName turns it into the name shown
        // in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
