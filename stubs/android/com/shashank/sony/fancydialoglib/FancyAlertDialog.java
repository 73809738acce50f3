// Stand-in for FancyAlertDialog (the alert-dialog builder com.shashank.sony.fancydialoglib, shrunk to
// com.c.a.a.* in the app and not served): Builder.build() builds and shows a real AlertDialog with
// the title on the given background colour, the message, the icon when Icon.Visible, and a positive
// and a negative button in their colours, each running its listener and closing the dialog.
package com.shashank.sony.fancydialoglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

public class FancyAlertDialog {

    private FancyAlertDialog() {
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private int backgroundColor;
        private int positiveColor;
        private int negativeColor;
        private int iconRes;
        private Icon icon = Icon.Gone;
        private boolean cancellable = true;
        private FancyAlertDialogListener positiveListener;
        private FancyAlertDialogListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setPositiveBtnBackground(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder setNegativeBtnBackground(int color) {
            this.negativeColor = color;
            return this;
        }

        /**
         * The animation is ignored here, so the dialog opens with the platform's own animation;
         * the real FancyAlertDialog keeps the given Animation and plays it when the dialog
         * appears.
         */
        public Builder setAnimation(Animation animation) {
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder setIcon(int iconRes, Icon icon) {
            this.iconRes = iconRes;
            this.icon = icon;
            return this;
        }

        public Builder OnPositiveClicked(FancyAlertDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /** Builds the dialog and shows it. */
        public FancyAlertDialog build() {
            TextView header = new TextView(activity);
            header.setText(title);
            header.setTextColor(0xFFFFFFFF);
            header.setTextSize(18);
            header.setPadding(40, 32, 40, 32);
            header.setBackgroundColor(backgroundColor);
            if (icon == Icon.Visible && iconRes != 0) {
                header.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
                header.setCompoundDrawablePadding(24);
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setCustomTitle(header)
                    .setMessage(message)
                    .setCancelable(cancellable)
                    .setPositiveButton(positiveText, click(positiveListener))
                    .setNegativeButton(negativeText, click(negativeListener))
                    .create();
            dialog.show();
            colour(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColor);
            colour(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeColor);
            return new FancyAlertDialog();
        }

        private static DialogInterface.OnClickListener click(final FancyAlertDialogListener listener) {
            return (dialog, which) -> {
                if (listener != null) {
                    listener.OnClick();
                }
            };
        }

        private static void colour(Button button, int color) {
            if (button != null && color != 0) {
                button.setBackgroundColor(color);
                button.setTextColor(0xFFFFFFFF);
            }
        }
    }
}
