/*
 * Shows one contact full screen, using the name, contact id and lookup key from the launching
 * intent. It lists the contact's phone numbers, shows a favourite star, and displays the photo
 * scaled to the screen width and cropped to a centred band 160dp high. The call, SMS and IM
 * buttons strip non-digits from phoneNumber, put the action and number on a local dialer intent,
 * and close the screen. Dragging the finger down widens the visible band of the photo, and lifting
 * the finger restores the original crop. The dialpad receiver lives from onCreate to onDestroy.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.AppLifecycle;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ShowDetailsActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener{
	private ImageButton favButton = null;
	private String name=null,lookupKey=null;
	ListView phoneNumberList;
	Long contactId=null;
	String phoneNumber="";
	LinearLayout optionsLayout=null;
	private LinearLayout detailsLayout=null;
	private ImageButton callButton=null,smsButton=null, imsButton=null;
	private GestureDetector gestureDetector;
	private Bitmap fullImage = null, croppedImage = null;
	/**
	 * Screen size in pixels, plus the photo's height after it is scaled to the screen width.
	 */
	private float screenWidth,screenHeight,imageScaledHeight;
	/**
	 * Converts dp to pixels as densityDpi / 160 × dp. At 320 dpi, 160dp gives 320 px and 5dp gives
	 * 10 px.
	 */
	static float dpToPx(float dp, Context context){
	    float px = context.getResources().getDisplayMetrics().densityDpi /
	                (160f) * dp;
	                // Very small results are raised to one pixel, so the result is never below 1.
	                if (px < 1) {
	                    px = 1;
	                }
	                return px;
	}
	private ImageView contactImage;
	/**
	 * The number of pixel rows cut from both the top and the bottom of the scaled photo; the
	 * middle band is what is shown.
	 */
	private int imageOffset ;
	/**
	 * Set by onScroll so that onTouchEvent knows to restore the crop when the finger lifts.
	 */
	private boolean isScrolling = false;
	private Handler handler;

	/**
	 * Any exception from the lookup is logged and treated as not favourite, so the star then shows
	 * as off.
	 */
	final void refreshFavouriteButton(){
    	boolean isFav=false;
    	try{
    		// The id is passed as text; a missing "_id" extra makes it "-1".
    		isFav=ContactLookup.isFavourite(this,""+contactId);
    	}
    	catch(Exception e){
    		Log.e(ShowDetailsActivity.class.getSimpleName(), "Could not load favourite data. cause ("+e.getMessage()+")");
    	}
    	if(isFav){
    		favButton.setBackgroundResource(android.R.drawable.btn_star_big_on);
    	}
    	else{
    		favButton.setBackgroundResource(android.R.drawable.btn_star_big_off);
    	}
    }
	
    @Override
    public void onBackPressed(){
    	   
       	 // The first back press only hides the options panel; a later one closes the screen.
       	 if(optionsLayout.getVisibility()==View.VISIBLE){
       		 optionsLayout.setVisibility(View.GONE);
       		 phoneNumberList.setClickable(true);
       	 }
       	 else{
       		 super.onBackPressed();
       		
       	 }
   
    }
    
	/**
	 * Given this activity; registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver dialpadReceiver=new DialpadReceiver(this);
	
	private void sendDialerAction(String actionname, String actionData) {
		Intent intent=new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		
		// The extra's key names the action (startcall, startsms or startims) and its value carries
		// the number.
		intent.putExtra(actionname, actionData);
		LocalBroadcastManager.getInstance(this)
		.sendBroadcast(intent);
	}
	
	@Override
	public void onClick(View v) {
		
		// Every non-digit is removed, including a leading plus, so "+1 (555) 010-0000" becomes
		// "15550100000".
		phoneNumber=phoneNumber.replaceAll("\\D", "");
		
		switch (v.getId()) {
		case R.id.call_button:
            sendDialerAction("startcall",phoneNumber);
            // The screen closes right after the action is dispatched.
            finish();
   		 Log.d("Call",phoneNumber);
			break;
		case R.id.sms_button:
			sendDialerAction("startsms",phoneNumber);
			finish();
	   		 Log.d("Call",phoneNumber);
			break;
		case R.id.ims_button:
			sendDialerAction("startims",phoneNumber);
			finish();
	   		 Log.d("Call",phoneNumber);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_show_details);
		// Editing is the phone book's; this screen has no action for the shared layout's edit.
		findViewById(R.id.edit).setVisibility(View.GONE);
		
		handler=new Handler(getMainLooper());
		
		name=getIntent().getStringExtra("name");
		// This is -1 when the intent carries no "_id".
		contactId=getIntent().getLongExtra("_id", -1);
		lookupKey=getIntent().getStringExtra("lookup");
		
		optionsLayout=(LinearLayout)findViewById(R.id.show_options_layout);
		
		callButton=(ImageButton) optionsLayout.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
		
		smsButton=(ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);
		
		imsButton=(ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);
		
		
		// The panel starts hidden, and onBackPressed depends on its visibility.
		optionsLayout.setVisibility(View.GONE);
		
		detailsLayout=(LinearLayout) findViewById(R.id.show_details);
		
		LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
				new IntentFilter(
						"com.elvalio.dialer.dialpad_intent_filter"));
		favButton=(ImageButton)findViewById(R.id.fav);

		favButton.setOnClickListener(new FavouriteClickListener(this));
		refreshFavouriteButton();
		ArrayList myList = 
				ContactLookup.getPhoneNumbers(this, ""+contactId);			
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// Display.getSize needs API 13; older devices fall back to getWidth/getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			display.getSize(size);
			screenWidth =  size.x;
			screenHeight =  size.y;
		}
		else
		{
		    screenWidth =  display.getWidth(); 
		    screenHeight = display.getHeight();
		}
		gestureDetector = new GestureDetector(ShowDetailsActivity.this, ShowDetailsActivity.this);
		
		contactImage = (ImageView) findViewById(R.id.contact_image);
		// This 160dp minimum matches the band height used to crop the photo below.
		contactImage.setMinimumHeight((int) dpToPx(160, this));
		
		
		
		Uri person = ContactLookup.getContactPhotoUri(this, contactId);
		
		// With no photo URI, the bundled placeholder image is used.
		if(person == null){
			fullImage = BitmapFactory.decodeResource(getResources(), R.drawable.pic_phonebook_no_image);
		}else{
			BufferedInputStream is = null;
			try {
				is = new BufferedInputStream(getContentResolver().openInputStream(person));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			// The lookup's decode also closes the stream.
			fullImage = ContactLookup.decode(is);
			// If the stream could not be opened or decoded, the placeholder is used instead.
			if(fullImage == null){
				fullImage = BitmapFactory.decodeResource(getResources(), R.drawable.pic_phonebook_no_image);
			}
		}
		
		// scale up to the screen width, never down
		float ratio = screenWidth/ (float)fullImage.getWidth();
		if (ratio < 1) ratio = 1;
		
		// For example, a 540×540 photo on a 1080-pixel-wide screen gives a ratio of 2 and a scaled
		// height of 1080.
		imageScaledHeight = ratio * fullImage.getHeight();
		
		// The width is the screen width, or the photo's own where it is wider, and the height
		// follows the clamped ratio, so the photo keeps its aspect.
		fullImage = Bitmap.createScaledBitmap(fullImage, (int) Math.max(screenWidth, fullImage.getWidth()), (int) imageScaledHeight, false);
		// At 320 dpi the band is 320 px. With a 1080-pixel scaled height the offset is
		// (1080−320)/2 = 380, so rows 380–699 are shown.
		imageOffset = (int) ((imageScaledHeight - dpToPx(160, this))/2f);
		// Photos shorter than the band get an offset of 0 and are shown whole.
		if(imageOffset <= 0 ) imageOffset = 0;
		croppedImage = Bitmap.createBitmap(fullImage, 0, imageOffset, fullImage.getWidth(), fullImage.getHeight()-(2*imageOffset));
		contactImage.setImageBitmap(croppedImage);
		
		TextView displayNameView=(TextView)findViewById(R.id.display_name);
        phoneNumberList=(ListView)findViewById(R.id.phoneno);
        
		displayNameView.setText(name);
		
		phoneNumberList.setAdapter(new ContactPhoneAdapter(this,this,myList));
		
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this)
		.unregisterReceiver(dialpadReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
    	AppLifecycle.activityResumed();
	}
	

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
    	// Paired with activityResumed in onResume, so AppLifecycle sees the screen coming and
    	// going.
    	AppLifecycle.activityLeft();
	}
	
	
	/**
	 * Returning true marks the down event as handled in onTouchEvent.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}

	/**
	 * GestureDetector's distanceY is the previous position minus the current one, so it is
	 * negative when the finger moves down. Only downward drags change the crop. Each event reduces
	 * the offset by 5dp (10 px at 320 dpi, so 380 becomes 370 and the band grows from 320 to 340
	 * rows). This stops once the offset is smaller than one step.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		isScrolling = true;
		int step=(int) dpToPx(5, this);
		if(distanceY < 0){
			if(imageOffset >= step){
				imageOffset = imageOffset - step;
 	 			// A new bitmap is cut on every qualifying scroll event.
 	 			Bitmap bitmap = Bitmap.createBitmap(fullImage, 0, imageOffset, fullImage.getWidth(), fullImage.getHeight()-(2*imageOffset));
				contactImage.setImageBitmap(bitmap);
			}
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Lifting the finger after a drag recomputes the starting offset and brings back the
		// original cropped bitmap.
		if(event.getAction() == MotionEvent.ACTION_UP){
			Log.d("Debug", "on Up");
			if(isScrolling){
				isScrolling = false;
				imageOffset = (int) ((imageScaledHeight - dpToPx(160, this))/2f);
				contactImage.setImageBitmap(croppedImage);
			}
		}
         // Every event, including the up event, is still passed to the detector, which drives
         // onDown and onScroll.
         return gestureDetector.onTouchEvent(event);
    }


}
