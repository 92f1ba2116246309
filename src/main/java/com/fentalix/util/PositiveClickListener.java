/*
 * Listener that forwards a tap on the dialog's positive button to ConfirmDialog.onConfirm.
 */
package com.fentalix.util;

import android.content.DialogInterface;

/**
 * 确定按钮点击事件
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialog dialog;

	/**
	 * 创建一个事件，绑定ConfirmDialog事件
	 */
	PositiveClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// this.dialog is the field, not the DialogInterface parameter with the same name.
		this.dialog.onConfirm();
	}
}
