/*
 * A fragment form of the contact details screen, hosted by PhoneBookContainerActivity in a fixed
 * pane or pushed onto the back stack. It takes the name and contact id from its arguments or,
 * after recreation, from the saved "dataKey" bundle. With neither, it inflates an empty layout
 * that showContactDetails can fill later. The call, SMS and IM buttons put the same dialer intent
 * as ShowDetailsActivity together but only hide the options panel. The photo is loaded by a method
 * chosen by API level and handed to a ParallaxScrollView. The dialpad receiver is registered in
 * onCreateView and unregistered in onDestroyView().
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.ParallaxScrollView;
import com.elvalio.itelmobiledialer.util.AppLifecycle;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.util.ArrayList;

public class ShowDetailsFragment extends Fragment implements View.OnClickListener{
	
	private ImageButton favButton = null, editButton = null;
	private String name=null;
	Long contactId=null;
	String phoneNumber="";
	private LinearLayout optionsLayout=null;
	private ImageButton callButton=null,smsButton=null, imsButton=null;
	private Bitmap contactBitmap = null;
	/**
	 * Static and shared by every instance; showContactDetails sets it to true each time it runs.
	 */
	public static  boolean dataUpdated=false;
	private Handler handler;
	private Bundle arguments;
	private ListView phoneNumberList;
	private TextView displayNameView;
	private ImageView contactImage;
	private View rootView;
	/**
	 * Static, so each onCreateView overwrites it and it reflects the most recently created
	 * instance.
	 */
	public static boolean noArguments;
	ParallaxScrollView scrollView;
	private BroadcastReceiver dialpadReceiver=new FragmentDialpadReceiver(this);

    public void onCall(View v) {
    	
    }
    
    public void onSMS(View v) {
    	
    }
    
    public void onChat(View v) {
    	
    }

	/**
	 * Needs the fragment to be attached, because the lookup uses getActivity(). Failures count as
	 * not favourite.
	 */
	final void refreshFavouriteButton(){
    	boolean isFav=false;
    	try{
    		isFav=ContactLookup.isFavourite(getActivity(),""+contactId);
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
	
	
	
	private void sendDialerAction(String actionname, String actionData) {
		Intent intent=new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		
		intent.putExtra(actionname, actionData);
		LocalBroadcastManager.getInstance(getActivity())
		.sendBroadcast(intent);
	}
	
	@Override
	public void onClick(View v) {
		
		// Non-digits, including a leading plus, are removed before dispatch.
		phoneNumber=phoneNumber.replaceAll("\\D", "");
		
		switch (v.getId()) {
		case R.id.call_button:
            sendDialerAction("startcall",phoneNumber);
   		 Log.d("Call",phoneNumber);
			break;
		case R.id.sms_button:
			sendDialerAction("startsms",phoneNumber);
			Log.d("Call",phoneNumber);
			break;
		case R.id.ims_button:
			sendDialerAction("startims",phoneNumber);
			
			Log.d("Call",phoneNumber);
			break;

		default:
			break;
		}
		// Any click here hides the panel, even one whose id matched no case.
		optionsLayout.setVisibility(View.GONE);
	}
    
	
	private void loadContactImage(){
		// API 15 and above use loadContactPhoto; API 14 and below use the legacy loader.
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			contactBitmap = ContactLookup.loadContactPhoto(getActivity(), this.contactId);
		}
		else{
			contactBitmap = ContactLookup.loadContactPhotoLegacy(getActivity(), this.contactId);
		}
		
		// When no photo is found, the placeholder replaces the previous contact's photo.
		if(contactBitmap != null){
			contactImage.setImageBitmap(contactBitmap);
		}
		else{
			contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
		}
		// Looked up lazily because an instance created without data skipped the lookup in
		// onCreateView and may later be filled by showContactDetails.
		if(scrollView == null){
			scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scrollView);
		}
		scrollView.setParallaxView(contactImage);
	}


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		
		rootView = inflater.inflate(
				R.layout.phonebook_show_details, container,
				false);
			

		Bundle bundle = null;
		// The saved "dataKey" bundle, the last contact shown, takes priority; the arguments are used
		// only when there is none.
		if (savedInstanceState != null) {
			bundle = savedInstanceState.getBundle("dataKey");
		}
		if (bundle == null) {
			bundle = getArguments();
		}

		noArguments = bundle == null;
		
		if(!noArguments){
			this.arguments = bundle;
			name=arguments.getString("name");
			contactId=arguments.getLong("_id", -1);
		}
		
		
		handler=new Handler(getActivity().getMainLooper());
		
		optionsLayout=(LinearLayout)rootView.findViewById(R.id.show_options_layout);
		callButton=(ImageButton) optionsLayout.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
		
		smsButton=(ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);
		
		imsButton=(ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);
		
		optionsLayout.setVisibility(View.GONE);
		
		LocalBroadcastManager.getInstance(getActivity())
		.registerReceiver(dialpadReceiver,
				new IntentFilter(
						"com.elvalio.dialer.dialpad_intent_filter"));
		
		displayNameView=(TextView)rootView.findViewById(R.id.display_name);
        phoneNumberList=(ListView)rootView.findViewById(R.id.phoneno);
        favButton=(ImageButton)rootView.findViewById(R.id.fav);
        editButton=(ImageButton)rootView.findViewById(R.id.edit);
		favButton.setOnClickListener(new FragmentFavouriteClickListener(this));
		editButton.setOnClickListener(new FragmentEditClickListener(this));
		
		contactImage = (ImageView) rootView.findViewById(R.id.contact_image);
		// The photo shows as a band 160dp high, as in ShowDetailsActivity.
		contactImage.setMaxHeight((int) ShowDetailsActivity.dpToPx(160, getActivity()));
		// Without data, the photo, star, name and number list are left empty until
		// showContactDetails supplies them.
		if(!noArguments){
			scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scrollView);
			loadContactImage();
		}
		
		if(!noArguments){
		
			refreshFavouriteButton();
			
			ArrayList myList = 
					ContactLookup.getPhoneNumbers(getActivity(), ""+contactId);			
			
			
			displayNameView.setText(name);
			
			phoneNumberList.setAdapter(new FragmentPhoneAdapter(this,getActivity(),myList));
	}
		return rootView;
	}
	
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current data bundle, which showContactDetails replaces, so recreation shows
		// the last contact displayed.
		if (arguments != null) {
			outState.putBundle("dataKey", arguments);
		}
	}

	@Override
	public final void onStart() {
		
		super.onStart();
	}


	@Override
	public final void onResume() {
	
		super.onResume();
    	AppLifecycle.activityResumed();
	}
	

	@Override
	public final void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity())
		.unregisterReceiver(dialpadReceiver);
		super.onDestroyView();
	}
	
	/**
	 * Needs onCreateView to have run, since it writes into views found there;
	 * PhoneBookContainerActivity.showDetails calls it on an existing details fragment.
	 */
	public void showContactDetails(Bundle info) {

		dataUpdated=true;
		
		this.arguments = info;
		name=arguments.getString("name");
		// This is -1 when the bundle has no "_id".
		contactId=arguments.getLong("_id", -1);
		refreshFavouriteButton();
		
		ArrayList myList = 
				ContactLookup.getPhoneNumbers(getActivity(), ""+contactId);			
		
		
		displayNameView.setText(name);
		
		phoneNumberList.setAdapter(new FragmentPhoneAdapter(this,getActivity(),myList));
		loadContactImage();
	}

}
