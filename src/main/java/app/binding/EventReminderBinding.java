/*
 * Wraps an existing event reminder view tree in typed references. It has no inflate method, so
 * callers must supply a root that is already inflated. bind casts that root to ConstraintLayout,
 * then resolves two nested ConstraintLayouts, a text view and an image by id in a fixed order. It
 * throws a NullPointerException naming the first id it cannot find, and otherwise passes every
 * view to the private constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextRegular;
import br.com.obnelia.mail.uolhost.R;

import androidx.viewbinding.ViewBindings;

public final class EventReminderBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This is the same instance as rootView, exposed publicly; getRoot returns the same view.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout eventReminder;

    @NonNull
    public final ConstraintLayout eventReminderLabel;

    @NonNull
    public final UOTextRegular eventReminderText;

    @NonNull
    public final ImageView imageEventReminder;

    private EventReminderBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout eventReminder, @NonNull ConstraintLayout eventReminderLabel,
            @NonNull UOTextRegular eventReminderText, @NonNull ImageView imageEventReminder) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.eventReminder = eventReminder;
        this.eventReminderLabel = eventReminderLabel;
        this.eventReminderText = eventReminderText;
        this.imageEventReminder = imageEventReminder;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EventReminderBinding bind(@NonNull View rootView) {
        // The root is cast before any lookup, so a root of the wrong type fails with
        // ClassCastException even when every child exists.
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;

        // Each lookup uses the same check. For example, if event_reminder_text and
        // image_event_reminder are both missing, the throw fires at event_reminder_text and the
        // image is never searched for.
        int id = R.id.event_reminder;
        ConstraintLayout eventReminder = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (eventReminder == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        id = R.id.event_reminder_label;
        ConstraintLayout eventReminderLabel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (eventReminderLabel == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        id = R.id.event_reminder_text;
        UOTextRegular eventReminderText = (UOTextRegular) ViewBindings.findChildViewById(rootView, id);
        if (eventReminderText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        id = R.id.image_event_reminder;
        ImageView imageEventReminder = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageEventReminder == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // rootView is cast again for the private field. It is the same object as rootLayout, so
        // both references point to one view.
        return new EventReminderBinding((ConstraintLayout) rootView, rootLayout, eventReminder,
                eventReminderLabel, eventReminderText, imageEventReminder);
    }

}
