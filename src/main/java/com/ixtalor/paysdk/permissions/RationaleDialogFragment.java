/*
 * Shows a non-cancelable alert explaining a permission need, with its texts read from fragment
 * arguments built by toBundle. Tapping the positive button calls the listener set through
 * setOnConfirmClickListener; the negative button only closes the dialog. SupperPermissions uses it
 * to send the user to the app's settings page.
 */
package com.ixtalor.paysdk.permissions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class RationaleDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String KEY_BUTTON_NEGATIVE = "button_negative";
    public static final String KEY_BUTTON_POSITIVE = "button_positive";
    public static final String KEY_RATIONALE_MESSAGE = "rationaleMessage";
    /**
     * Held only in this instance and not written to the arguments bundle.
     */
    private View.OnClickListener listener;

    public static Bundle toBundle(String message, String positiveText) {
        // Passes null for the negative text, which onCreateDialog turns into an empty label.
        return toBundle(message, positiveText, null);
    }

    public static Bundle toBundle(String message, String positiveText, String negativeText) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RATIONALE_MESSAGE, message);
        bundle.putString(KEY_BUTTON_POSITIVE, positiveText);
        bundle.putString(KEY_BUTTON_NEGATIVE, negativeText);
        return bundle;
    }

    @Override // android.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        Bundle arguments = getArguments();
        // Arguments must have been set before showing, because getArguments is used without a null
        // check. Null button texts become empty strings, while the message is passed through
        // unchanged.
        return createFrameworkDialog(arguments.getString(KEY_RATIONALE_MESSAGE), arguments.getString(KEY_BUTTON_POSITIVE) != null ? arguments.getString(KEY_BUTTON_POSITIVE) : "", arguments.getString(KEY_BUTTON_NEGATIVE) != null ? arguments.getString(KEY_BUTTON_NEGATIVE) : "", this);
    }

    private AlertDialog createFrameworkDialog(String message, String positiveText, String negativeText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNegativeButton(negativeText, onClickListener);
        builder.setPositiveButton(positiveText, onClickListener);
        // Showing the dialog here creates its buttons, so getButton returns them for recoloring;
        // the same dialog is then handed back to DialogFragment.
        AlertDialog dialog = builder.show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(Color.BLACK);
        negativeButton.setTextColor(Color.BLACK);
        return dialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        // which identifies the pressed button; the listener always receives a null view.
        if (which == DialogInterface.BUTTON_POSITIVE && this.listener != null) {
            this.listener.onClick(null);
        }
    }

    public void setOnConfirmClickListener(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }
}
