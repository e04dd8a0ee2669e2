/*
 * Builds a non-cancelable AlertDialog with one positive button from fluent setters, then replaces
 * that button's click handler so a tap runs the given listener without dismissing the dialog. The
 * setters only store values; show reads them all at once and keeps the dialog for isVisible.
 */
package com.m3839.sdk.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 只有一个确认按钮的提示框，点击按钮不会自动关闭
 */
public class TipDialog {

    private String title;
    private String content;
    private String confirm;
    private View.OnClickListener onConfirmClickListener;
    private AlertDialog dialog;

    public TipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TipDialog setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public TipDialog setOnConfirmClickListener(View.OnClickListener listener) {
        this.onConfirmClickListener = listener;
        return this;
    }

    public void show(Activity activity) {
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(content).setCancelable(false)
                .setPositiveButton(confirm, null).show();
        // getButton returns null until the dialog has been created, so this must follow show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(onConfirmClickListener);
    }

    public boolean isVisible() {
        return dialog != null && dialog.isShowing();
    }
}
