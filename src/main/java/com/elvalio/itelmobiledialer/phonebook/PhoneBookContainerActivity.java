/*
 * Hosts the phone book inside a parent RootActivity. On first creation it adds a
 * PhoneBookFragment, built from the launching intent's extras, to the fragment container.
 * showDetails either updates a details fragment already placed in the layout or pushes a new
 * tagged ShowDetailsFragment onto the back stack. Back presses first collapse the call/SMS options
 * panel if it is visible, then pop the details screen, and only when no details screen exists hand
 * control to the parent. Both parent calls cast getParent() to RootActivity, so this activity must
 * run inside one.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

public class PhoneBookContainerActivity extends FragmentActivity implements ContainerCallback{

	private PhoneBookFragment phoneBookFragment;

	@Override
	public void showDetails(Bundle info) {
		// When a fragment already sits under R.id.showdetails_fragment, the details are refreshed
		// in place; otherwise a new fragment is created and pushed.
		ShowDetailsFragment fragment = (ShowDetailsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.showdetails_fragment);
		
		if (fragment != null) {
			fragment.showContactDetails(info);
		}else{
			ShowDetailsFragment fragment1 = new ShowDetailsFragment();
			fragment1.setArguments(info);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The tag "showDetailsFragment" is how hideOptionsOrGoBack and onBackPressed detect a
			// pushed details screen, so it must match their lookups.
			transaction.replace(R.id.fragment_container, fragment1,"showDetailsFragment");
			// Being on the back stack is what lets super.onBackPressed return from the details
			// screen to the list.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	/**
	 * Makes the same decision as onBackPressed, except that when no details screen exists it does
	 * nothing instead of delegating to the parent.
	 */
	public void hideOptionsOrGoBack(){
		
		// Details count as active whether they sit in the fixed pane (found by id) or were pushed
		// (found by tag).
		boolean showDetailsActive = (getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null ||
				getSupportFragmentManager().findFragmentByTag("showDetailsFragment") != null);
   	   if(showDetailsActive){
	     
		   View ll= findViewById(R.id.show_options_layout);
		   ListView listView= (ListView) findViewById(R.id.phoneno);
	    	  if(ll!=null){
		       	 if(ll.getVisibility()==View.VISIBLE){
		       		 ll.setVisibility(View.GONE);
		       		 // The phone number list becomes clickable again once the panel is hidden.
		       		 listView.setClickable(true);
		       	 }
		       	 else{
		       		 super.onBackPressed();
		       		
		       	 }
	    	 }
   	   }
	}
	
	public void returnToRoot(){
		((RootActivity)getParent()).returnToRoot();
	}
	
	@Override
   public void onBackPressed(){
	   boolean showDetailsActive = (getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null ||
			   getSupportFragmentManager().findFragmentByTag("showDetailsFragment") != null);
   	   if(showDetailsActive){
	     
		   View ll= findViewById(R.id.show_options_layout);
		  
		   ListView listView= (ListView) findViewById(R.id.phoneno);
	    	  if(ll!=null){
		       	 if(ll.getVisibility()==View.VISIBLE){
		       		 ll.setVisibility(View.GONE);
		       		 listView.setClickable(true);
		       	 }
		       	 else{
		       		 super.onBackPressed();
		       		
		       	 }
		       	 // Returning here keeps the parent from also handling a back press that was
		       	 // already consumed.
		       	 return;
	    	 }
   	   }
   	   ((RootActivity)getParent()).handleBackPressed();
	  
   }
	
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_book_container);
		//Getting Intent extras

		if (findViewById(R.id.fragment_container) != null) {
			// On recreation the fragment manager restores the fragment added earlier, so adding
			// another here would stack a duplicate.
			if (savedInstanceState != null) {
				return;
			}
			phoneBookFragment = new PhoneBookFragment();
			phoneBookFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, phoneBookFragment).commit();
		}else{
			findViewById(R.id.title).setVisibility(View.GONE);
		}
		
	}

}
