package com.elvalio.itelmobiledialer.calllog;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one call-log row and the call it shows.
 */
final class CallLogItemHolder
{
	CheckBox selectBox;
	LinearLayout itemLayout;
	boolean showHeader;
	TextView headerText;
	TextView nameText;
	ImageView callTypeIcon;
	TextView numberText;
	TextView timeText;
	ImageView contactImage;
	LinearLayout headerLayout;
	TextView durationText;
	long callId;
}
