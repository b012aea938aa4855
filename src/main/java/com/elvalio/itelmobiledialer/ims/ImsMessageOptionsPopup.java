/*
 * Builds a popup window with copy, delete and forward buttons inflated from a layout, sized to its
 * content and closed by a tap outside it. Each button's click listener is given this popup, so the
 * handlers reach its context, views and contact-data helper through its fields.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvalio.itelmobiledialer.data.ContactManager;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

public final class ImsMessageOptionsPopup extends PopupWindow
{

	public Context context;

	public Button copyButton;
	public Button deleteButton;
	public Button forwardButton;
	
	public View contentView ;
	ContactManager dbHelper;
	
	public ImsMessageOptionsPopup(Context context) {
		super(context);
		
		this.context = context;
		
		contentView = LayoutInflater.from(this.context).inflate(R.layout.ims_popup_options_layout, null);
		this.setContentView(contentView);
		
		dbHelper = ContactManager.getInstance(this.context);
		copyButton = (Button) contentView.findViewById(R.id.im_popup_me_copy_textview);
		deleteButton = (Button) contentView.findViewById(R.id.im_popup_me_delete_textview);
		forwardButton = (Button) contentView.findViewById(R.id.im_popup_me_forward_textview);
		
		// Wrap-content size keeps the popup as small as its buttons, and outside touch plus focus
		// let a tap elsewhere or the back key close it.
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		// PopupWindow relies on a background drawable to handle outside touches on older platform
		// versions; an empty bitmap drawable meets that need without drawing anything.
		BitmapDrawable back = new BitmapDrawable();
		this.setBackgroundDrawable(back);
		
		copyButton.setOnClickListener(new ImsCopyClickListener(this));
		deleteButton.setOnClickListener(new ImsDeleteClickListener(this));
		forwardButton.setOnClickListener(new ImsForwardClickListener(this));
	}
}
