/*
 * Builds a two-button confirmation dialog. The nested Builder forwards each chained setter to a
 * platform AlertDialog.Builder, and create returns the dialog without showing it, so the caller
 * must call show.
 */
package com.github.telraren.yinian.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：标题、内容、确定和取消两个按钮
 */
public class YNDialogBuilder {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            // Either button dismisses the dialog after its listener runs; a null listener just
            // dismisses it.
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
