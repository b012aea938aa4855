/*
 * Lets the user pick a presence state (available, busy, away or closed), edit a status note, and
 * replace their profile picture. presenceStatus and presenceNote are static and are seeded from
 * the "MobileDialer" preferences. Tapping a state runs selectStatus and then postStatus, which
 * saves both values and sends a local "changestatus" broadcast. For the picture,
 * showImageSourceChooser starts a chooser with request code 100. onActivityResult resolves the
 * chosen file and hands it to ProfilePictureUploader. uploadReceiver, registered in onCreateView
 * and removed in onDestroy, redraws the picture when "uploadComplete" arrives.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.FileChooserUtils;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.Emoticons;
import com.elvalio.itelmobiledialer.util.ImageFileUtil;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImsStatusChangeFragment extends Fragment implements OnClickListener
{
	/**
	 * Loaded from preferences in onCreateView, with empty strings as defaults, and passed to the
	 * uploader as credentials.
	 */
	private String username;
	private String password;
	
	private LinearLayout statusLayout;
	TextView noteView;
	
	private TextView currentStateView;
	private CheckedTextView availableCheck;
	private CheckedTextView busyCheck;
	private CheckedTextView awayCheck;
	private CheckedTextView offlineCheck;
	
	private ViewGroup rootView = null;
	/**
	 * The check that selectStatus last turned on; it stops a repeated selection from toggling that
	 * check back off.
	 */
	private CheckedTextView selectedCheck = null;
	
	private ImageView ownerImageView;
    /**
     * Output file handed to the camera apps by showImageSourceChooser. It is null when that file
     * could not be created, and onActivityResult reads it.
     */
    Uri imageUri;
    private String imagePath;
    /**
     * Ignores the intent contents and reloads the stored profile file, scaled to the image view's
     * current height and width.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The uploader has stored the new picture; it is shown here.
            ownerImageView.setImageBitmap(ProfilePictureUploader.decodeScaledBitmap(ProfilePictureUploader.getProfileImageFile(context, null).getAbsolutePath(), ownerImageView.getHeight(), ownerImageView.getWidth()));
        }
    };
	private SharedPreferences preferences;
	/**
	 * Static, so the chosen state outlives this fragment and is shared by every instance; an empty
	 * value means none has been set in this process yet.
	 */
	public static String presenceStatus = "";
	public static String presenceNote = "";
	
	// Offers the installed camera apps next to the picker for existing images
	static void showImageSourceChooser(ImsStatusChangeFragment fragment)
	{
		// Every call creates a new output file; its uri is kept on the fragment for
		// onActivityResult.
		try {
			fragment.imageUri = Uri.fromFile(ImageFileUtil.createImageFile());
		} catch (IOException e) {
			// Without a file the camera has no output uri and no earlier file is taken for it.
			fragment.imageUri = null;
			Log.e("Jdoe", "Expetion creating Image File " + e);
			e.printStackTrace();
		}
		
		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Builds one explicit capture intent per camera activity, each carrying the output uri, so
		// every camera app is listed next to the gallery.
		for (ResolveInfo info : fragment.getActivity().getPackageManager().queryIntentActivities(captureIntent, 0)) {
			String packageName = info.activityInfo.packageName;
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.imageUri);
			cameraIntents.add(intent);
		}
		
		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		
		// The gallery picker is the main intent and the cameras are extra initial intents;
		// onActivityResult matches request code 100.
		Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
		fragment.startActivityForResult(chooserIntent, 100);
	}
	
	/**
	 * Maps a check id to its status string and icon, checks that box alone and mirrors it in the
	 * current-state label. Nothing is saved here; postStatus does the saving. For example, the
	 * busy id sets presenceStatus to "busy", unchecks the others and shows the busy text with the
	 * presence_busy icon. An unknown id returns with nothing changed.
	 */
	private void selectStatus(int id)
	{
		CheckedTextView toSelect;
		int srcId=0;
		switch(id)
		{
			case R.id.ims_status_available_chek:
				toSelect = availableCheck;
				presenceStatus = "available";
				srcId = android.R.drawable.presence_online;
				break;
				
			case R.id.ims_status_busy_chek:
				toSelect = busyCheck;
				presenceStatus = "busy";
				srcId = android.R.drawable.presence_busy;
				break;
				
			case R.id.ims_status_away_chek:
				toSelect = awayCheck;
				presenceStatus = "away";
				srcId = android.R.drawable.presence_away;
				break;
				
			case R.id.ims_status_offline_chek:
				toSelect = offlineCheck;
				presenceStatus = "closed";
				srcId = android.R.drawable.presence_offline;
				break;
				
			default:
				return;
		}
		
		CheckedTextView[] tv = new CheckedTextView[] { availableCheck, busyCheck, awayCheck, offlineCheck};
		
		// Unchecks every other box that is checked, comparing both by reference and by id.
		for(int i=0; i<tv.length; i++)
		{
			if((tv[i] != toSelect) && (toSelect.getId() != tv[i].getId()))
				if(tv[i].isChecked())
					tv[i].toggle();
		}
		
		// toggle flips the state, so it runs only when the box is not already the selection; a
		// second tap on the same state leaves it checked.
		if(selectedCheck != toSelect)
		{
			toSelect.toggle();
			selectedCheck = toSelect;
		}
		
		currentStateView.setText(toSelect.getText().toString());
		// The icon goes in the right-hand drawable slot of the label.
		currentStateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, srcId, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		rootView = (ViewGroup) inflater.inflate(R.layout.ims_status_change_new_layout, null);
		
		preferences = getActivity().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");
        // A new run starts from the status stored by the last post.
        if (presenceStatus.length() == 0)
            presenceStatus = preferences.getString("presence_status", "");
		
		noteView = (TextView) rootView.findViewById(R.id.ims_status_textview);
		currentStateView = (TextView) rootView.findViewById(R.id.ims_status_current_state);
		availableCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_available_chek);
		availableCheck.setOnClickListener(this);
		busyCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_busy_chek);
		busyCheck.setOnClickListener(this);
		awayCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_away_chek);
		awayCheck.setOnClickListener(this);
		offlineCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_offline_chek);
		offlineCheck.setOnClickListener(this);
		
		// Restores the saved state. Any other value, including empty, leaves every box unchecked
		// and the label unchanged.
		if (presenceStatus.equals("available"))
		{
			selectStatus(R.id.ims_status_available_chek);
		}

		else if (presenceStatus.equals("busy"))
		{
			selectStatus(R.id.ims_status_busy_chek);
		}

		else if (presenceStatus.equals("away"))
		{
			selectStatus(R.id.ims_status_away_chek);
		}

		else if (presenceStatus.equals("closed"))
		{
			selectStatus(R.id.ims_status_offline_chek);
		}
		
		statusLayout = (LinearLayout) rootView.findViewById(R.id.ims_status_layout);
		statusLayout.setOnClickListener(this);
		
		// The note comes from preferences, not the static presenceNote, and is shown with
		// emoticons rendered.
		noteView.setText(Emoticons.getEmoticonText(getActivity(),
				preferences.getString("presence_note", "")));
		
        ownerImageView = (ImageView) rootView.findViewById(R.id.ownerImage);
        Bitmap bitmap = ProfilePictureUploader.decodeScaledBitmap(ProfilePictureUploader.getProfileImageFile(getActivity(), null).getAbsolutePath(), ownerImageView.getHeight(), ownerImageView.getWidth());
        // The stored profile picture comes first. If it cannot be decoded, the owner's contact
        // photo is used, then the bundled placeholder.
        if (bitmap != null)
            ownerImageView.setImageBitmap(bitmap);
        else {
            Uri uri = ContactLookup.getOwnerPhotoUri(getActivity());
            if (uri != null)
                ownerImageView.setImageURI(uri);
            else {
                ownerImageView.setImageResource(R.drawable.pic_phonebook_no_image);
            }
        }

        ImageView uploadImageButton = (ImageView) rootView.findViewById(R.id.upload_image);

        // With no picture base URL the upload button is hidden, though its listener is still
        // attached.
        if (SIPProvider.getInstance().profilePictureBaseUrl.isEmpty()) {
            uploadImageButton.setVisibility(View.GONE);
        }

        uploadImageButton.setOnClickListener(new ImsUploadImageClickListener(this));
        
		// Paired with the unregister in onDestroy(); uploadReceiver shows the newly stored picture.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver, new IntentFilter("uploadComplete"));
		
		return rootView;
	}
	
	/**
	 * Reads the note from the view and saves it with the current presenceStatus, using synchronous
	 * commit. It then broadcasts "changestatus" with an empty string array. The note is shown
	 * again with emoticons, keeping the text view's state.
	 */
	public void postStatus()
	{
		presenceNote = noteView.getText().toString();
		preferences.edit()
				.putString("presence_note", presenceNote)
				.putString("presence_status", presenceStatus).commit();

		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("changestatus", new String[0]);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

		noteView.setTextKeepState(Emoticons.getEmoticonText(getActivity(), presenceNote));

		Toast.makeText(getActivity(), R.string.status_posted, Toast.LENGTH_LONG)
				.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {

            if (resultCode == Activity.RESULT_OK) {
                Log.d("Jdoe", "On activity result");
                // With null data the result counts as a camera shot. Data with a null action but a
                // uri is a gallery pick, for example, and then isCamera is false.
                boolean isCamera = true;
                if (data != null) {
                    String action = data.getAction();
                    // The camera leaves data null or with no action; a null action with a picked
                    // uri is a gallery pick.
                    isCamera = action == null ? data.getData() == null : action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }

                Uri selectedImageUri = isCamera ? imageUri : (data == null ? null : data.getData());
                // After a gallery pick, the camera output file made for this chooser is removed.
                if (!isCamera && imageUri != null) {
                    // On a gallery pick the unused camera temp file, if one was made, is removed.
                    deleteFile(FileChooserUtils.getPath(getActivity(), imageUri));
                }
                Log.d("Jdoe", "Image uri " + selectedImageUri);
                if (selectedImageUri != null) {
                    // The upload starts only when the uri resolves to a path and that file exists;
                    // otherwise a toast reports the failure.
                    imagePath = FileChooserUtils.getPath(getActivity(), selectedImageUri);
                    File fileToUpload = imagePath != null ? new File(imagePath) : null;

                    if (imagePath != null && fileToUpload.exists()) {
                        ProfilePictureUploader profilePictureUploader = new ProfilePictureUploader(getActivity());
                        profilePictureUploader.uploadProfilePicture(SIPProvider.getInstance().profilePictureBaseUrl, ownerImageView, username, password, imagePath);

                    } else {
                        Toast.makeText(getActivity(), "Selected file path could not be resolved", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "No image was selected", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "No image was selected", Toast.LENGTH_SHORT).show();
                if (imageUri != null)
                    deleteFile(FileChooserUtils.getPath(getActivity(), imageUri));
            }

        }
    }
	
	/**
	 * Returns File.delete's result; the callers here ignore it.
	 */
	private static boolean deleteFile(String file) {
        return new File(file).delete();
    }
	
	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy ends the registration made in onCreateView.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// The note row opens an edit dialog. Any other id, in practice one of the four status
		// checks, is selected and posted at once.
		switch(v.getId())
		{
			case R.id.ims_status_layout:
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setTitle(R.string.set_status);
				// The field starts with the current note, is capped at 500 characters and puts the
				// cursor at the end. The OK listener receives this fragment and the field.
				final EditText inputField = new EditText(getActivity());
			
				inputField.setText(noteView.getText().toString());
				inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				 500) });
				inputField.setSelection(inputField.getText().toString().length());
				dialog.setView(inputField);
				dialog.setPositiveButton(R.string.ok_button, new ImsStatusOkListener(this, inputField));

				dialog.setNegativeButton(R.string.cancel, new ImsStatusCancelListener(this));

				AlertDialog alertDialog = dialog.create();
				alertDialog.show();
				break;
				
			
			default:
				selectStatus(v.getId());
				postStatus();
		}
		
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard when the fragment stops being in the foreground.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(noteView.getWindowToken(), 0);
	}
}
