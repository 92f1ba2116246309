/*
 * Work that a dialog's confirm button runs before DialogButtonListener dismisses the dialog.
 */
package com.fentalix.ad.wrapper;

interface DialogAction 
{
	void execute();
}
