package com.qualcomm.qce.allplay.clicksdk;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * AllPlay Alert dialog class implementation.
 */
class AllPlayAlertDialog extends AlertDialog {

    private static final String TAG = "AllPlayAlertDialog";

    /**
     * Constructor.
     *
     * @param context (Context): Context passed from application
     * @param title   (String): Alert dialog title
     * @param message (String): Alert dialog message
     */
    public AllPlayAlertDialog(final Context context, final String title, final String message) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because setView() attaches the view to the dialog below.
        View v = inflater.inflate(R.layout.all_play_interruptible_dialog, null);

        // The layout must contain these three ids, or findViewById returns null and setText
        // throws.
        TextView titleTextView = (TextView) v.findViewById(R.id.alert_dialog_title);
        titleTextView.setText(title);

        TextView messageTextView = (TextView) v.findViewById(R.id.alert_dialog_message);
        messageTextView.setText(message);

        Button okButton = (Button) v.findViewById(R.id.alert_dialog_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            /**
             * (non-Javadoc) Cancels the dialog when the OK button is clicked.
             *
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            public void onClick(final View view) {
                Log.d(TAG, "onClick");

                // The listener is attached only to the OK button, so this check always passes
                // unless the listener is reused.
                if (view.getId() == R.id.alert_dialog_ok_button) {
                    AllPlayAlertDialog.this.cancel();
                }
            }
        });

        // Must be called before show(), or the dialog appears without the custom layout.
        setView(v);
    }

}
