/*
 * Builds the app's toasts and full-screen custom dialogs on the Context it is given. Every dialog
 * goes through one static alertDialog field, so all CustomDialogs instances share a single tracked
 * dialog. The progress, titled-message and exit builders do nothing while the tracked dialog is
 * showing. The two-argument showMsgDialog always builds a new dialog and overwrites the field.
 * Each button handler dismisses the dialog the field holds at click time and then sets the field
 * to null, which lets the next show build a fresh one.
 */
package com.zaldelio.recharge.apputils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelio.recharge.R;
import com.zaldelio.recharge.interfaces.SendMessageCallback;

public class CustomDialogs {

    private Context mContext;
    /**
     * Static, so hideProgressDialog on any instance dismisses whatever dialog is tracked at that
     * moment, even a message dialog from another screen.
     */
    private static Dialog alertDialog;


    public CustomDialogs(Context mContext) {
        this.mContext = mContext;
    }

    public void showProgressDialog(){

        // If any tracked dialog is on screen, such as a message dialog, no progress dialog is
        // added.
        if (alertDialog == null || !alertDialog.isShowing()) {

            alertDialog = new Dialog(mContext);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = LayoutInflater.from(mContext).inflate(R.layout.progress_dialog_layout, null);
            alertDialog.setContentView(view);
            // Not cancelable, so back presses and outside taps leave it up; only
            // hideProgressDialog closes it.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    public void hideProgressDialog(){

        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    // Cleared after dismissing so the next showProgressDialog builds a new dialog
                    // instead of reusing one tied to an old window.
                    alertDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String message){

        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the other builders, this one has no is-showing check; it always replaces the shared
     * reference, and an older dialog stays on screen untracked.
     */
    public void showMsgDialog(String message, final SendMessageCallback callback){

        alertDialog = new Dialog(mContext);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_with_one_option, null);
        TextView oneBtnsDialogMsg = view.findViewById(R.id.oneBtnsDialogMsg);
        oneBtnsDialogMsg.setText(message);
        Button oneBtnDialogOk = view.findViewById(R.id.oneBtnDialogOk);
        oneBtnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This reads the shared field when the button is clicked, not the dialog this
                // listener was built for.
                alertDialog.dismiss();
                alertDialog = null;

                if(callback != null) {
                    // The callback always receives an empty string; only the fact that it is
                    // called matters.
                    callback.sendMsg("");
                }
            }
        });
        // Not cancelable, so the OK button is the only way out and the callback always runs when
        // the dialog closes.
        alertDialog.setCancelable(false);
        alertDialog.setContentView(view);
        alertDialog.show();
    }

    /**
     * Same message dialog with a title and a close label. setCancelable is not called, so it stays
     * cancelable; a cancel skips the callback and leaves the field holding a dismissed dialog,
     * which the next is-showing check lets through.
     */
    public void showMsgDialog(String message, String title, final SendMessageCallback callback){

        if (alertDialog == null || !alertDialog.isShowing()) {

            alertDialog = new Dialog(mContext);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_with_one_option, null);
            TextView oneBtnsDialogMsg = view.findViewById(R.id.oneBtnsDialogMsg);
            oneBtnsDialogMsg.setText(message);
            TextView oneBtnsDialogTitle = view.findViewById(R.id.oneBtnsDialogTitle);
            oneBtnsDialogTitle.setText(title);
            Button oneBtnDialogOk = view.findViewById(R.id.oneBtnDialogOk);
            oneBtnDialogOk.setText(mContext.getResources().getString(R.string.close));
            oneBtnDialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                    alertDialog = null;

                    if (callback != null) {
                        callback.sendMsg("");
                    }
                }
            });
            alertDialog.setContentView(view);
            alertDialog.show();
        }
    }

    public void showExitDialog() {

        if(alertDialog == null || !alertDialog.isShowing()) {

            alertDialog = new Dialog(mContext);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = LayoutInflater.from(mContext).inflate(R.layout.two_buttons_custom_dialog, null);
            TextView dialogmessage = view.findViewById(R.id.dialogmessage);
            dialogmessage.setText(mContext.getResources().getString(R.string.exitmsg));
            Button yesbtn = view.findViewById(R.id.yesbtn);
            yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The yes button casts the context to Activity and finishes it, so this dialog
                    // needs an Activity context.
                    alertDialog.dismiss();
                    ((Activity) mContext).finish();
                    alertDialog = null;
                }
            });
            Button noBtn = view.findViewById(R.id.noBtn);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            });
            alertDialog.setContentView(view);
            alertDialog.show();
        }
    }
}
