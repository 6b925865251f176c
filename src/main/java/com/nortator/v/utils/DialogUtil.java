/*
 * Shows a standard two-button confirmation dialog built from the given title, message, button
 * texts and click listeners.
 */
package com.nortator.v.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具类
 */
public class DialogUtil {

	/**
	 * 确认对话框，两个按钮的监听器自行关闭对话框
	 */
	public static void showConformDialog(Context context, String title, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		// The dialog is built and shown in one chain and no reference is kept, so callers reach it
		// only through the DialogInterface their listeners receive; the Context must be able to
		// show windows.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).show();
	}
}
