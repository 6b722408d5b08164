/*
 * Closes ApplicationListActivity when its back control is clicked; finish() ends only that
 * activity and leaves whatever launched it on the back stack.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class ApplicationListBackListener implements View.OnClickListener
{
    final ApplicationListActivity activity;

    ApplicationListBackListener(ApplicationListActivity activity)
    {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
