/*
 * Shows a chat with one number or one group. A loader fills a cursor adapter that backs the
 * message list. Sending, renaming and member changes leave as local broadcasts on the dialer GUI
 * action, and a receiver registered in onCreate and removed in onDestroy listens on the message
 * action. onCreate copies the intent extras into static fields (contactNumber, groupId, isGroup)
 * that another chat can overwrite, so onPause saves them per instance and onRestart puts them back
 * before reloading. onLoadFinished reads position, loaderState and messageSent to choose where the
 * list scrolls after each load, and the static helpers take the activity as their first argument.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.data.ContactManager;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AppLifecycle;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.ContactPhoneReader;
import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.Emoticons;
import com.elvalio.itelmobiledialer.util.ImageFileUtil;
import com.elvalio.mobiledialer.mannan_telecom.quick_phone_47478.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Chat screen for one contact or one group. Several fields are static, so they hold the chat in
 * front and other classes can read them; a chat that comes back to the front sets them again.
 */
public class SendMessageActivity extends FragmentActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks, PopupWindow.OnDismissListener
{
    public static  Long latestId;
    EditText messageEditText = null;

    private String initialText = "";

    /**
     * Normalized number of a one-to-one chat, taken from the "number" extra in onCreate; it is
     * null when that extra is missing, as for a group chat.
     */
    public static String contactNumber = "";

    /**
     * Group id from the "groupid" extra; null for a one-to-one chat and for a group that has not
     * been created yet.
     */
    public static String groupId;

    ListView messageListView = null;
    private ImageView showOptionsImage = null;

    boolean gotOutboundMessage = false;

    /**
     * Registered in onCreate for the message intent action and unregistered in onDestroy.
     */
    private BroadcastReceiver messageReceiver = new MessageReceiver(this);

    public static String composeText = "";
    public static String pendingText = "";

    /**
     * Set false when onCreate gets a "number" extra and true when it gets only "selectednumbers";
     * with neither extra it keeps its previous value.
     */
    public static boolean isGroup = false;

    /**
     * True from onResume until the next onPause.
     */
    public static boolean resumed = false;

    ImageView stateImageView;
    TextView nameTextView;
    private TextView numberTextView;

    private LinearLayout contactInfoBar;

    private ImageButton sendButton;
    private ImageButton emoticonButton;

    /**
     * Checked by onDismiss: when set, closing the options popup clears it and opens the contact
     * picker.
     */
    public static boolean pickContactPending = false;
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private final int pickContactCode = 100;

    MessageCursorAdapter messageAdapter;

    /**
     * Created in onCreate, so the runnables posted by setActiveIcon and showStatus run on the main
     * thread; both methods fail if called before that.
     */
    private Handler handler;

    private final static String METHOD_TAG = "MobileDialer";

    /**
     * Set by sendMessage; the next onLoadFinished scrolls to the last row and clears it.
     */
    public static boolean messageSent = false;

    public ImsMessageOptionsPopup menupopup;

    String groupName;

    private volatile boolean threadAlive = true;
    View optionsLayout;
    
    /**
     * Both flags default to true and are only read from ContactManager when the chat has a group
     * id; a stored flag of 1 keeps the option.
     */
    private boolean canRemoveMembers = true;
    private boolean canOpenMenu = true;

    /**
     * Picks the active or inactive drawable and posts it in a QueueRunnable instead of changing
     * the view directly.
     */
    public final void setActiveIcon(boolean active) {
        final int activeState;

        if (active) {
            activeState = R.drawable.active;
        } else {
            activeState = R.drawable.inactive;
        }

        handler.post(new QueueRunnable(this, activeState));
    }

    public final void showStatus(String status) {
        handler.post(new StatusRunnable(this,status));

    }

    /**
     * Row count of the cursor at the last load that moved the selection, compared with position to
     * detect a page change.
     */
    private int lastCount =0;
    int position = 0;
    /**
     * lastLoaderState takes loaderState at the end of every load, so the two differ only when
     * loaderState has changed since the previous load.
     */
    int loaderState=1;
    private int lastLoaderState=1;
    boolean listReady = false;
    boolean scrollToBottom = false;
    int scrollPosition =0;

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
    	
        // A null cursor is ignored and the adapter keeps its current one.
        Cursor c = (Cursor) data;
        if (c != null) {
            messageAdapter.swapCursor(c);
            
            // With fewer than PAGE_SIZE (50) rows counted in position, the offset is position and
            // the view sticks to the bottom. Otherwise the offset is the rows the last load held.
            if(position<PAGE_SIZE)
            {
                scrollPosition = position;
                scrollToBottom = true;
            }
            else 
            {
            	// With lastLoaderState 2, for example, the offset is 50 × 2 = 100 rows.
            	scrollPosition = PAGE_SIZE * lastLoaderState;
            	scrollToBottom = false;
            }
            Log.d("Position",""+scrollPosition);
            // After a send, the jump to the last row is posted so that it runs after the list has
            // taken the new cursor.
            if (listReady && messageSent) {
            	
                messageListView.post(new Runnable() {
                    @Override
                    public void run() {
                    	messageListView.setSelection(messageAdapter.getCount() - 1);
					}
                });
                lastCount = c.getCount();
            } 
           
            else if(listReady && (loaderState!=lastLoaderState) && (position!=lastCount))
            {
            	messageListView.post(new Runnable() {
					
					@Override
					public void run() {
						messageListView.setSelection(messageAdapter.getCount() - scrollPosition-1);
					}
				});
            	lastCount = c.getCount();
            }
            else if(listReady && (loaderState!=lastLoaderState) && position==lastCount)
            {
            	scrollToBottom = true;
            	messageListView.post(new Runnable() {
					
					@Override
					public void run() {
						messageListView.setSelection(0);
					}
				});
            }
            else if(listReady && (loaderState==lastLoaderState) && position==lastLoaderState)
            {
            	scrollToBottom = true;
            }
            // Clearing messageSent stops later loads from jumping to the bottom again without a
            // new send.
            messageSent = false;
            lastLoaderState = loaderState;
            
        }
    }

    @Override
    public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        // id and args are ignored; onCreate and onRestart both use loader id 0.
        return new MessageCursorLoader(this, this);
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader) {
        // Drops the cursor so the adapter holds nothing the loader is releasing.
        messageAdapter.swapCursor(null);
    }

    private LinearLayout showOptionsLayout;

    int correctSpaceTop;

    /**
     * Appends the emoticon text to the end of the field, wherever the cursor is, and then moves
     * the cursor to the end.
     */
    public final void insertEmoticon(int selectedItem) {
        Emoticon em = Emoticons.emoticonList.get(selectedItem);
        messageEditText.setText(messageEditText.getText() + em.text);
        messageEditText.setSelection(messageEditText.length());
    }

    /**
     * Gives the view's bounds in screen pixels, or null for a null view or when
     * getLocationOnScreen throws a NullPointerException; a 100×40 view at (10, 200) gives left 10,
     * top 200, right 110, bottom 240.
     */
    public static Rect getScreenRect(View v) {
        Rect r = null;
        int[] loc = new int[2];

        if (v == null)
            return null;

        try {
            v.getLocationOnScreen(loc);
        } catch (NullPointerException npe) {
            return null;
        }

        r = new Rect();
        r.left = loc[0];
        r.top = loc[1];
        r.right = r.left + v.getWidth();
        r.bottom = r.top + v.getHeight();

        return r;
    }

    /**
     * Any state other than GONE, INVISIBLE included, counts as shown and becomes GONE.
     */
    final void toggleOptions() {
        if (optionsLayout.getVisibility() == View.GONE) {
            optionsLayout.setVisibility(View.VISIBLE);
        } else {
            optionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each normalized number to its contact name, or to the number itself when no name is
     * found.
     */
    HashMap participantNames;

    /**
     * Pixel values converted from −40 dp, −190 dp and 5 dp in onCreate; at density 2 they are −80,
     * −380 and 10.
     */
    int popupXOffset;
    int popupYOffset;
    int popupMargin;

    Rect optionsRect;
    Rect menuRect;

    int statusBarHeight;

    /**
     * Puts a two-element array {groupId, payload} under one extra; the second slot holds the text,
     * the new name or the ";"-joined numbers, depending on the caller.
     */
    private void broadcastExtra(String extra, String groupId, String addedMembers) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(extra, new String[] { groupId, addedMembers });
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    static void sendCommand(SendMessageActivity activity, String extra, String value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(extra, value);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Members are joined with ";" and sent together with the new name under "creategroup".
     */
    static void requestGroupCreation(SendMessageActivity activity, String[] members, String newGroupName) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("creategroup", new String[] { ImageFileUtil.join(";", members), newGroupName });
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    // requests the group rename and shows the new name right away
    static void changeGroupName(SendMessageActivity activity, String newGroupName) {
        // Uses the static groupId, so it renames whichever group last set that field.
        activity.broadcastExtra("changegroupname", groupId, newGroupName);
        activity.groupName = newGroupName;
        activity.nameTextView.setText(newGroupName);
    }

    // replaces any open "dialog" fragment with the member list of this group
    static void showMembers(SendMessageActivity activity, String[] members) {
        android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment previous = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (previous != null) {
            transaction.remove(previous);
        }
        // Adding the transaction to the back stack lets Back undo the removal and the show
        // together.
        transaction.addToBackStack(null);
        MemberListDialog.newInstance(members, activity.groupName, groupId).show(transaction, "dialog");
    }

    static void showGroupControls(SendMessageActivity activity) {
        // Brings back the menu button and the sending layout that onCreate hides when canOpenMenu
        // is false.
        activity.menuButton.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.message_sending_layout).setVisibility(View.VISIBLE);
    }

    static void setListReady(SendMessageActivity activity) {
        // Until this runs, onLoadFinished swaps cursors but never moves the selection.
        activity.listReady = true;
    }

    // sends the typed text to the contact or to the group
    static void sendMessage(SendMessageActivity activity) {
        String text = activity.messageEditText.getText().toString();
        activity.findViewById(R.id.emo_pad).setVisibility(View.GONE);
        // When not registered, the app only shows a toast and the typed text stays in the field.
        if (SIPProvider.registered) {
            // An empty field sends nothing, but text made only of spaces is still sent.
            if (!activity.messageEditText.getText().toString().equals("")) {
                messageSent = true;
                if (groupId == null) {
                    activity.broadcastExtra("outgoingmessage", activity.contactManager.normalizeNumber(contactNumber), text);
                } else {
                    activity.broadcastExtra("outgoinggroupmessage", groupId, text);
                }
                // The field is cleared only after the broadcast has been sent.
                activity.messageEditText.setText("");
            }
        } else {
            Toast.makeText(activity, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
        }
    }

    HashSet pendingMembers;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Code 1001 adds members, 1002 removes them and pickContactCode handles a picked contact;
        // the "Return Action" check further down runs for every code.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {

                ArrayList<String> newNumbers = intent.getStringArrayListExtra("selectednumbers");
                String groupName = intent.getStringExtra("groupname");
                
                if (isGroup) {
                    broadcastExtra("addgroupmember", groupId, ImageFileUtil.join(";", newNumbers.toArray(new String[newNumbers.size()])));
                } else {
                    this.finish();
                    newNumbers.add(contactNumber);
                    Log.d(METHOD_TAG, "Selected numbers " + newNumbers);

                    Intent i = new Intent(this, SendMessageActivity.class);
                    i.putExtra("selectednumbers", newNumbers.toArray(new String[newNumbers.size()]));
                    i.putExtra("groupname", groupName);
                    i.putExtra("create_group", true);
                    startActivity(i);

                }
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> removedNumbers = intent.getStringArrayListExtra("selectednumbers");

                // Removed numbers are joined with ";", following the same format as
                // addgroupmember.
                broadcastExtra("removegroupmember", groupId, ImageFileUtil.join(";", removedNumbers.toArray(new String[removedNumbers.size()])));
            }
        } else if (requestCode == pickContactCode) {
            if (resultCode == RESULT_OK) {
                List<String> chosen = new LinkedList<String>();
                Uri uri = intent.getData();

                ContactPhoneReader phoneReader = ContactPhoneReader.getInstance();
                chosen = phoneReader.getPhoneNumbers(this, uri);
                final int numberCount = chosen.size();
                // Entry 0 of the reader's list is never used as a number here, so a list of fewer
                // than two entries means no number was found and two entries mean one number at
                // index 1.
                if (numberCount < 2) {

                    Toast.makeText(SendMessageActivity.this, R.string.no_number_found, Toast.LENGTH_LONG).show();

                }
                // only one phone number
                else if (numberCount == 2) {
                    Intent reply = new Intent(SendMessageActivity.this, SendMessageActivity.class);
                    reply.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                    // Every non-digit is removed, so "+1 (555) 010-0000" becomes "15550100000".
                    String phoneNumber = chosen.get(1).replaceAll("\\D", "");

                    reply.putExtra("number", phoneNumber);
                    reply.putExtra("compose", SendMessageActivity.composeText);

                    startActivity(reply);
                } else if (numberCount > 2) {// multiple numbers
                    Bundle phoneNumbers = new Bundle();
                    phoneNumbers.putSerializable("PhoneList", (Serializable) chosen);

                    Intent contactChooser = new Intent(SendMessageActivity.this, ConfirmDialogue.class);
                    contactChooser.putExtra("Action", "PickFromMultipleContactsForText");
                    contactChooser.putExtra("ListOfNumbers", phoneNumbers);
                    startActivityForResult(contactChooser, 0);
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "No contacts selected.", Toast.LENGTH_SHORT).show();
            }
        }

        // This runs for any request code; the picked number is reduced to digits and opens a chat
        // prefilled with composeText.
        if (intent != null && intent.hasExtra("Return Action")) {
            String result = intent.getStringExtra("Return Action");
            if (result.equals("PickFromMultipleContactsForText")) {
                String phoneNumber = intent.getStringExtra("NumberPicked");
                Intent reply = new Intent(SendMessageActivity.this, SendMessageActivity.class);
                reply.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                phoneNumber = phoneNumber.replaceAll("\\D", "");
                reply.putExtra("number", phoneNumber);
                reply.putExtra("compose", SendMessageActivity.composeText);

                startActivity(reply);
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes the emoticon grid, then the options panel, and only then leaves the
        // activity.
        if (emoticonGrid.getVisibility() == View.VISIBLE) {
            emoticonGrid.setVisibility(View.GONE);
        } else if (optionsLayout.getVisibility() == View.VISIBLE) {
            optionsLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Page size used by onLoadFinished to work out scroll offsets.
     */
    private final int PAGE_SIZE=50;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ims_message);

        // The keyboard stays hidden when the chat first opens.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        handler = new Handler();

        contactManager = ContactManager.getInstance(this);
        
        groupId = getIntent().getStringExtra("groupid");
        groupName = getIntent().getStringExtra("groupname");
        // A missing or empty group name falls back to "Group".
        if(groupName == null || groupName.length() == 0 ) groupName = "Group";
        contactNumber = getIntent().getStringExtra("number");
        contactNumber = contactManager.normalizeNumber(contactNumber);
        
        boolean createGroup = getIntent().getBooleanExtra("create_group",  false);
        popupXOffset = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        popupYOffset = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, getResources().getDisplayMetrics());
        popupMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        menupopup = new ImsMessageOptionsPopup(SendMessageActivity.this);
        menupopup.setOnDismissListener(this);
        participantNames = new HashMap();
        // The raw extra is read again here, and the next branch normalizes it only when it is
        // present.
        contactNumber = getIntent().getStringExtra("number");

        // A "number" extra always makes a one-to-one chat, even if "selectednumbers" is also
        // present.
        if (contactNumber != null) {
            SendMessageActivity.isGroup = false;
            contactNumber = contactManager.normalizeNumber(contactNumber);

        } else {
            String[] members = getIntent().getStringArrayExtra("selectednumbers");

            if (members != null) {
                isGroup = true;
                // participants is only filled here; refreshParticipants needs it to be non-null.
                participants = new String[members.length];
                Log.d(METHOD_TAG, "Group members ");
                for (int i = 0; i < members.length; i++) {
                    participants[i] = contactManager.normalizeNumber(members[i]);
                    Log.d(METHOD_TAG, participants[i] + "");
                }

            }
        }
        showOptionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
        showOptionsLayout.setVisibility(View.GONE);
        findViewById(R.id.emo_pad).setVisibility(View.GONE);
        messageEditText = (EditText) findViewById(R.id.message_out);
        messageEditText.setOnEditorActionListener(new MessageEditorActionListener(this));

        messageListView = (ListView) findViewById(R.id.message_list);
        messageListView.requestFocus();
        messageAdapter = new MessageCursorAdapter(this);
        messageListView.setAdapter(messageAdapter);

        // Loader 0 starts the first load; onRestart restarts the same id.
        getSupportLoaderManager().initLoader(0, null, this);

        sendButton = (ImageButton) findViewById(R.id.button_send);
        sendButton.setOnClickListener(new ButtonClickListener(this));

        int width;
        // API 13 and later give the width through getSize; older versions use the deprecated
        // getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            width = display.getWidth(); // deprecated
        }

        // number of 50dp wide emoticon columns that fit the screen width
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int columnWidthDp = 50;
        final float scale = metrics.density;
        // The cast truncates, so a screen 1080 px wide at density 3 fits 1080 / 150 = 7.2, which
        // gives 7 columns.
        int columnCount = (int) ((float) width / (scale * columnWidthDp));

        emoticonGrid = (GridView) findViewById(R.id.emo_pad);
        emoticonGrid.setNumColumns(columnCount);

        emoticonGrid.setAdapter(new EmoticonAdapter(this, Emoticons.gridItems));

        emoticonButton = (ImageButton) findViewById(R.id.button_emoticon);
        emoticonButton.setOnClickListener(new EmoticonToggleListener(this));

        stateImageView = (ImageView) findViewById(R.id.state);
        nameTextView = (TextView) findViewById(R.id.name);
        numberTextView = (TextView) findViewById(R.id.number);

        if (isGroup) {
            // Groups hide the presence icon, although it is still set below.
            stateImageView.setVisibility(View.GONE);
        }

        // This online or offline choice is replaced below when getPresence returns a value from 1
        // to 4.
        if (contactManager.getOnlineState(contactNumber) == 1) {
            stateImageView.setImageResource(android.R.drawable.presence_online);

        } else {
            stateImageView.setImageResource(android.R.drawable.presence_offline);
        }

        if (!isGroup) {

            String displayName = ContactLookup.getContactName(this, contactNumber);

            // Without a contact name, the number takes the name line and the number line shows the
            // "unknown" label.
            if (displayName != null && (!displayName.equals(""))) {
                nameTextView.setText(displayName);
                numberTextView.setText(contactNumber);
                participantNames.put(contactNumber, displayName);

            } else {
                nameTextView.setText(contactNumber);
                numberTextView.setText(R.string.unknown);
                participantNames.put(contactNumber, contactNumber);

            }
        } else {

            refreshParticipants();
            // A group without an id is still being created, so typing is disabled with a wait
            // hint.
            if (groupId == null) {
            	nameTextView.setText(groupName);
            	messageEditText.setEnabled(false);
            	messageEditText.setHint("Please wait...");
            } else {
            	// For an existing group, the name stored in ContactManager replaces the one from
            	// the extras.
            	groupName = ContactManager.getInstance(this).getGroupName(groupId);
            	nameTextView.setText(groupName);
            }
            
        }

        int presence = contactManager.getPresence(contactNumber);

        if (presence == 1) {
            stateImageView.setImageResource(android.R.drawable.presence_online);
        } else if (presence == 4) {
            stateImageView.setImageResource(android.R.drawable.presence_offline);
        } else if (presence == 2) {
            stateImageView.setImageResource(android.R.drawable.presence_busy);
        } else if (presence == 3) {
            stateImageView.setImageResource(android.R.drawable.presence_away);
        }

        contactInfoBar = (LinearLayout) findViewById(R.id.contact_info_bar);
        contactInfoBar.setOnClickListener(new ContactInfoBarClickListener(this));

        menuButton = (ImageView) findViewById(R.id.imageViewMenu);
        menuButton.setOnClickListener(new MenuClickListener(this));

        optionsLayout = findViewById(R.id.include_options_layout);

        TextView addpeople = (TextView) findViewById(R.id.textViewAddPeople);
        TextView leavechat = (TextView) findViewById(R.id.textViewLeaveChat);
        TextView removepeople = (TextView) findViewById(R.id.textViewRemovePeople);
        TextView changegroupname = (TextView) findViewById(R.id.textViewChangeGroupName);

        // One-to-one chats keep only "add people", which onActivityResult code 1001 turns into a
        // new group.
        if (!isGroup) {
            leavechat.setVisibility(View.GONE);
            removepeople.setVisibility(View.GONE);
            changegroupname.setVisibility(View.GONE);

        }
        
        if(groupId !=  null) {
            canRemoveMembers = ContactManager.getInstance(this).getRemoveMembersFlag(groupId) == 1;
            canOpenMenu = ContactManager.getInstance(this).getOpenMenuFlag(groupId) == 1;
        }

        // Without menu permission, the menu button and the sending layout are both hidden;
        // showGroupControls restores them.
        if (!canOpenMenu) {
            menuButton.setVisibility(View.GONE);
            findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
        }

        if(!canRemoveMembers) {
            removepeople.setVisibility(View.GONE);
        }
            

        optionsLayout = findViewById(R.id.include_options_layout);
        addpeople.setOnClickListener(new AddPeopleClickListener(this));

        removepeople.setOnClickListener(new RemovePeopleClickListener(this));

        leavechat.setOnClickListener(new LeaveChatClickListener(this));

        changegroupname.setOnClickListener(new ChangeGroupNameClickListener(this));

        // A "compose" extra prefills the input, as when the chat is reopened from a picked
        // contact.
        if (getIntent().hasExtra("compose")) {
            initialText = getIntent().getStringExtra("compose");
            messageEditText.setText(initialText);
        }

        // The receiver is registered before the "changestatus" broadcast is sent on the same
        // action, so this activity's own receiver also gets it.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("changestatus", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Shows the dialer's current status text and whether SIP is registered.
        showStatus(ITelMobileDialerGUI.statusText);

        setActiveIcon(SIPProvider.registered);

        statusBarHeight = ImageFileUtil.getStatusBarHeight(this);

        if (createGroup) {
            // For a new group, CreateGroupRunnable runs 100 ms after onCreate instead of inside
            // it.
            handler.postDelayed(new CreateGroupRunnable(this), 100);
        }

        pendingMembers = new HashSet();

    }

    String[] participants;

    ImageView menuButton;
    GridView emoticonGrid;

    ContactManager contactManager;

    /**
     * For each participant, the number is mapped to its contact name, or to itself when none is
     * found, in participantNames. The header then shows the count, for example "3 participants",
     * and the input is hidden when there are none. participants must be non-null.
     */
    final void refreshParticipants() {
        String st = "";
        for (int i = 0; i < participants.length; i++) {

            String name = ContactLookup.getContactName(this, participants[i]);
            String comma = "";

            if (i < participants.length - 1) {
                comma = ", ";
            }

            if (name != null && (!name.equals(""))) {
                st += name + comma;
                participantNames.put(participants[i], name);
            } else {
                st += participants[i] + comma;
                participantNames.put(participants[i], participants[i]);
            }

        }
        numberTextView.setText(participants.length + " participants");

        if (participants.length <= 0) {
            messageEditText.setVisibility(View.GONE);
        } else {
            messageEditText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    public void onDismiss() {
        // Opens the system contact picker after the popup closes; the result comes back under
        // pickContactCode.
        if (pickContactPending) {
            pickContactPending = false;
            Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(pickContact, pickContactCode);
        }
    }

    // This chat's own number, group id and kind, kept while another chat holds the static fields.
    private String ownNumber, ownGroupId;
    private boolean ownIsGroup;

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Saved on every pause, so these hold this chat's values even if another chat changes the
        // static fields.
        ownNumber = contactNumber;
        ownGroupId = groupId;
        ownIsGroup = isGroup;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Puts this chat's values back into the static fields, then reloads the messages through
        // loader 0.
        contactNumber = ownNumber;
        groupId = ownGroupId;
        isGroup = ownIsGroup;
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, the options panel flips between shown and hidden.
        toggleOptions();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // resumed is set before super.onResume, and the show-options layout is hidden again on
        // every resume.
        resumed = true;
        super.onResume();
        showOptionsLayout.setVisibility(View.GONE);
        AppLifecycle.activityResumed();
    }

    @Override
    protected void onUserLeaveHint() {
        // Tells AppLifecycle that the user is leaving, for example by pressing Home.
        super.onUserLeaveHint();
        AppLifecycle.activityLeft();
    }

}
