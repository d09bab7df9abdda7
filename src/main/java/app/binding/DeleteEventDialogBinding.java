/*
 * Inflates or binds a ConstraintLayout dialog body holding a UOTextBold title, a RadioGroup with
 * two MaterialRadioButton options, and cancel and delete Buttons. The one-argument inflate passes
 * a null parent and no attaching, so the view is created detached. Both inflate paths end in bind,
 * which looks up the six children in a fixed order. It throws a NullPointerException naming the
 * first id that returns null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obnelia.appmail.custom.fonts.UOTextBold;
import br.com.obnelia.mail.uolhost.R;

import com.google.android.material.radiobutton.MaterialRadioButton;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the views in {@code R.layout.calendar_delete_event_dialog}.
 */
public final class DeleteEventDialogBinding {
  private final ConstraintLayout root;

  public final Button btnCancel;

  public final Button btnDelete;

  public final UOTextBold deleteDialogTitle;

  public final MaterialRadioButton deleteEventOption;

  public final MaterialRadioButton excludeDateOption;

  /**
   * The radio buttons are bound as separate fields from their group, so callers can read checked
   * state either through this group or through each button.
   */
  public final RadioGroup optionGroup;

  private DeleteEventDialogBinding(ConstraintLayout root, Button btnCancel,
      Button btnDelete, UOTextBold deleteDialogTitle,
      MaterialRadioButton deleteEventOption,
      MaterialRadioButton excludeDateOption, RadioGroup optionGroup) {
    this.root = root;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.deleteDialogTitle = deleteDialogTitle;
    this.deleteEventOption = deleteEventOption;
    this.excludeDateOption = excludeDateOption;
    this.optionGroup = optionGroup;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static DeleteEventDialogBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false means the root gets no parent layout params and is
    // never added, so the caller must attach it.
    return inflate(inflater, null, false);
  }

  public static DeleteEventDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calendar_delete_event_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DeleteEventDialogBinding bind(View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id at the failing lookup. For example, a
    // missing delete_event_option found after both buttons and the title reports
    // delete_event_option.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      Button btnDelete = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.delete_dialog_title;
      UOTextBold deleteDialogTitle = (UOTextBold) ViewBindings.findChildViewById(rootView, id);
      if (deleteDialogTitle == null) {
        break missingId;
      }

      id = R.id.delete_event_option;
      MaterialRadioButton deleteEventOption =
          (MaterialRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (deleteEventOption == null) {
        break missingId;
      }

      id = R.id.exclude_date_option;
      MaterialRadioButton excludeDateOption =
          (MaterialRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (excludeDateOption == null) {
        break missingId;
      }

      id = R.id.option_group;
      RadioGroup optionGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded, so no public field of the result is null.
      return new DeleteEventDialogBinding((ConstraintLayout) rootView, btnCancel, btnDelete,
          deleteDialogTitle, deleteEventOption, excludeDateOption, optionGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
