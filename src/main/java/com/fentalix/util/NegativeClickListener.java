/*
 * Listener that forwards a tap on the dialog's negative button to ConfirmDialog.onCancel.
 */
package com.fentalix.util;

import android.content.DialogInterface;

/**
 * 取消按钮点击事件
 */
final class NegativeClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialog dialog;

	/**
	 * 创建一个事件，绑定ConfirmDialog事件
	 */
	NegativeClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// this.dialog is the field, not the DialogInterface parameter with the same name.
		this.dialog.onCancel();
	}
}
