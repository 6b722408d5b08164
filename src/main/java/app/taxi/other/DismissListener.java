/*
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
package app.taxi.other;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
