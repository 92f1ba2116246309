/*
 * Click handler for a dialog's confirm button: it runs the action when one is given, then always
 * dismisses the dialog.
 */
package com.fentalix.ad.wrapper;

import android.app.Dialog;
import android.view.View;

final class DialogButtonListener implements View.OnClickListener
{
	private final DialogAction action;
	private final Dialog dialog;
	
	DialogButtonListener( DialogAction action, Dialog dialog )
	{
		this.action = action;
		this.dialog = dialog;
	}
	
	public final void onClick( View v )
	{
		if ( action != null )
			action.execute();
		
		dialog.dismiss();
	}
}
