/*
 * Builder collects a title, a message and the text and listener of two buttons, and create()
 * inflates custom_dialog, fills its views and wires each button through setButton. A button whose
 * text was never set is hidden. A shown button with a null listener dismisses the dialog;
 * otherwise it calls the listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and the
 * listener must dismiss the dialog itself. The setters must be called before create(), which reads
 * the fields only once.
 */
package com.zalrenex.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalrenex.R;

/**
 * A notice dialog with a title, a message and up to two buttons, built through Builder. A button
 * whose listener is null just closes the dialog.
 */
public class CustomDialog extends Dialog {

    /**
     * Private, so a dialog can only be made through Builder.create.
     */
    private CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Takes a string resource id and resolves it through the context at once, whereas
         * setNegativeButton takes the text itself.
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Window features must be requested before content is added, so this has to come
            // before setContentView further down.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflated with no parent, so the layout_ attributes on the root of custom_dialog are
            // not applied.
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            ((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.custom_dialog_message)).setText(message);
            setButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_positive), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_negative), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private void setButton(final CustomDialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A null text means the setter was never called or was given null; the button is
            // removed from the layout with GONE rather than shown blank.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is captured when create() runs, so changing the Builder
                    // afterwards does not affect a dialog that was already built.
                    if (listener == null) {
                        dialog.dismiss();
                    } else {
                        // The which value lets one listener shared by both buttons tell which one
                        // was pressed.
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
