/*
 * Click handler that only dismisses its dialog; DialogHelper uses it for the cancel button.
 */
package com.fentalix.ad.wrapper;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener
{	
	private final Dialog dialog;
	
	DialogDismissListener( Dialog dialog )
	{
		this.dialog = dialog;
	}
	
	public final void onClick( View v )
	{
		dialog.dismiss();
	}
}
