/*
 * Shows a plain support-library alert with one fixed confirm button and no title.
 */
package com.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogV7Util {
    /**
     * 弹出警告框
     * */
    public static void showAlert(final Context context,String tips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(tips)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // The empty handler still closes the alert, because AlertDialog dismisses
                    // itself after any button click.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }
}
