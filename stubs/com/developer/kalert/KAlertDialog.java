// Replacement for the com.developer.kalert library (not served here): own code from the app's calls.
package com.developer.kalert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog built in code: title, content, cancel (android.R.id.button2, hidden until
 * showCancelButton(true)) and confirm (android.R.id.button1). A button without a listener dismisses.
 * It wraps an android.app.Dialog, because show() returns this dialog for chaining.
 */
public class KAlertDialog {
    private final Dialog dialog;
    private final TextView title;
    private final TextView content;
    private final Button cancelButton;
    private final Button confirmButton;
    private KAlertClickListener cancelListener;
    private KAlertClickListener confirmListener;

    public interface KAlertClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    /**
     * alertType is ignored in this stub, which always builds the same plain layout; the library
     * uses it to pick the dialog's kind, such as a success, error or warning icon.
     */
    public KAlertDialog(Context context, int alertType) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setId(android.R.id.title);
        content = new TextView(context);
        content.setId(android.R.id.message);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setId(android.R.id.button2);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(v -> click(cancelListener));
        confirmButton = new Button(context);
        confirmButton.setId(android.R.id.button1);
        confirmButton.setOnClickListener(v -> click(confirmListener));
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancelButton, half);
        buttons.addView(confirmButton, half);
        root.addView(title);
        root.addView(content);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    private void click(KAlertClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dialog.dismiss();
        }
    }

    public KAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    public KAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public KAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public KAlertDialog confirmButtonColor(int drawableRes, Context context) {
        confirmButton.setBackground(context.getDrawable(drawableRes));
        return this;
    }

    public KAlertDialog cancelButtonColor(int drawableRes, Context context) {
        cancelButton.setBackground(context.getDrawable(drawableRes));
        return this;
    }

    public KAlertDialog setTitleTextSize(int sp) {
        title.setTextSize(sp);
        return this;
    }

    public KAlertDialog setContentTextSize(int sp) {
        content.setTextSize(sp);
        return this;
    }

    public KAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public KAlertDialog setCancelClickListener(KAlertClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public KAlertDialog setConfirmClickListener(KAlertClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public KAlertDialog show() {
        dialog.show();
        return this;
    }

    public void cancel() {
        dialog.cancel();
    }
}
