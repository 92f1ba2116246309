package com.fentalix.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 确认对话框，使用Demo如下：<code><br/>
 *						@Override<br/>
 *						public void onBackPressed() {<br/>
 *							new ConfirmDialog(this, "确认", "是否退出", "确定", "取消") {<br/>
 *								@Override<br/>
 *								public void onConfirm() {<br/>
 *									finish();<br/>
 *								}<br/>
 *							};<br/>
 *						}<br/>
 *					</code>
 */
public class ConfirmDialog {

	/**
	 * 确认对话框。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            消息
	 * @param confirm
	 *            确认按钮文本
	 * @param cancel
	 *            取消按钮文本
	 */
	public ConfirmDialog(Context context, String title, String message, String confirm, String cancel) {
		// The dialog is shown from the constructor, so subclasses override onConfirm or onCancel
		// and need not keep the instance.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(confirm, new PositiveClickListener(this))
				.setNegativeButton(cancel, new NegativeClickListener(this)).show();
	}

	/**
	 * 确认回调函数
	 */
	public void onConfirm() {
	}

	/**
	 * 取消回调函数
	 */
	public void onCancel() {
	}
}
