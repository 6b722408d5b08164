/*
 * Dialog that shows an example image chosen by type and closes when the image is tapped or the
 * user touches outside it.
 */
package com.lanvelix.cyberpay.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.lanvelix.cyberpay.ui.R;

public final class CvnValidDialog extends Dialog {
	private Context context = null;
	/**
	 * 1 shows the CVN example and 2 the validity example; any other value leaves the image with no
	 * background.
	 */
	public int type = 0;

	public CvnValidDialog(Context context, int type)
	{
		// Uses the app's dialog theme instead of the default one.
		super(context,R.style.theme_dialog);
	    this.context = context;
	    this.type = type;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.pay_creditcard_cvnvalid_layout);
	    this.setCanceledOnTouchOutside(true);
	    
	    ImageView imageView = (ImageView) this.findViewById(R.id.img_cvnorvalid);
	    if (type == 1)
	    {
	    	imageView.setBackgroundResource(R.drawable.ex_cvn);
	    }
	    else if (type == 2)
	    {
	    	imageView.setBackgroundResource(R.drawable.ex_valid);
	    }
	    imageView.setOnClickListener(new DialogCloseListener(this));
	}
}
