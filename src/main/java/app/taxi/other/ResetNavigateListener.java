/*
 * On a dialog click, clears the activity's device first and then maps AppState.menuMode to the
 * next screen. Modes 0 and 3 open MenuActivity, modes 1 and 2 open PayActivity, and each of these
 * finishes InternetActivity.
 */
package app.taxi.other;

import android.content.DialogInterface;
import android.content.Intent;

import hx.bj.taxi.activity.InternetActivity;
import hx.bj.taxi.activity.MenuActivity;
import hx.bj.taxi.activity.PayActivity;

/**
 * Dialog handler that clears the selected device and leaves InternetActivity for a screen that
 * depends on AppState.menuMode.
 */
public class ResetNavigateListener implements DialogInterface.OnClickListener
{
  final InternetActivity activity;

  public ResetNavigateListener(InternetActivity activity)
  {
    this.activity = activity;
  }
  public void onClick(DialogInterface dialog, int which) {
    this.activity.device = null;
    Intent intent = new Intent();
    // Example: menuMode 2 starts PayActivity and finishes InternetActivity. menuMode 5 matches no
    // case, so nothing is started and the user stays on InternetActivity with only the device
    // cleared.
    switch (AppState.menuMode)
    {
      case 0:
        intent.setClass(this.activity, MenuActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
        break;
      case 1:
        intent.setClass(this.activity, PayActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
        break;
      case 2:
        intent.setClass(this.activity, PayActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
        break;
      case 3:
        intent.setClass(this.activity, MenuActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
        break;
    }
  }
}
