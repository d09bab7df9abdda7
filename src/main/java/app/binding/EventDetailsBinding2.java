/*
 * Wraps an already inflated event-details view as six typed children: date, start and end hours,
 * an until label, a when label and an image. It offers only bind, so the view must be inflated
 * elsewhere and passed in. bind looks the children up by ID in a fixed order and throws
 * NullPointerException naming the first absent one.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

public final class EventDetailsBinding2 {
    @NonNull
    private final ConstraintLayout rootAlias;

    /**
     * dateText and untilText are UOTextRegular while the hour and when labels are UOTextBold. Each
     * lookup casts to its declared type.
     */
    @NonNull
    public final UOTextRegular dateText;

    @NonNull
    public final UOTextBold hourEndText;

    @NonNull
    public final UOTextBold hourStartText;

    @NonNull
    public final UOTextRegular untilText;

    @NonNull
    public final UOTextBold whenText;

    @NonNull
    public final ImageView whenImage;

    private EventDetailsBinding2(@NonNull ConstraintLayout rootAlias, @NonNull UOTextRegular dateText,
                                 @NonNull UOTextBold hourEndText, @NonNull UOTextBold hourStartText,
                                 @NonNull UOTextRegular untilText, @NonNull UOTextBold whenText,
                                 @NonNull ImageView whenImage) {
        this.rootAlias = rootAlias;
        this.dateText = dateText;
        this.hourEndText = hourEndText;
        this.hourStartText = hourStartText;
        this.untilText = untilText;
        this.whenText = whenText;
        this.whenImage = whenImage;
    }

    /**
     * The only way to create an instance. rootView must be a ConstraintLayout holding all six
     * children by ID.
     */
    @NonNull
    public static EventDetailsBinding2 bind(@NonNull View rootView) {
        // The ID of the view being looked up is kept for the error message.
        int id;
        missingId: {
            // Order is event_details_date, event_details_hour_end, event_details_hour_start,
            // event_details_until, event_when, image_event_when.
            id = R.id.event_details_date;
            UOTextRegular dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            // The end hour is checked before the start hour. If both are absent, the message names
            // event_details_hour_end.
            id = R.id.event_details_hour_end;
            UOTextBold hourEndText = ViewBindings.findChildViewById(rootView, id);
            if (hourEndText == null) {
                break missingId;
            }

            id = R.id.event_details_hour_start;
            UOTextBold hourStartText = ViewBindings.findChildViewById(rootView, id);
            if (hourStartText == null) {
                break missingId;
            }

            id = R.id.event_details_until;
            UOTextRegular untilText = ViewBindings.findChildViewById(rootView, id);
            if (untilText == null) {
                break missingId;
            }

            id = R.id.event_when;
            UOTextBold whenText = ViewBindings.findChildViewById(rootView, id);
            if (whenText == null) {
                break missingId;
            }

            id = R.id.image_event_when;
            // The typed assignment casts to ImageView. A non-image view under image_event_when
            // throws ClassCastException here.
            ImageView whenImage = ViewBindings.findChildViewById(rootView, id);
            if (whenImage == null) {
                break missingId;
            }

            // rootView is cast to ConstraintLayout only after all six lookups succeed.
            return new EventDetailsBinding2((ConstraintLayout) rootView, dateText, hourEndText,
                    hourStartText, untilText, whenText, whenImage);
        }
        // id holds the ID whose lookup broke out. getResourceName turns it into the readable name
        // in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
