/*
 * Plain holder for the child views of one people-picker row; it has no logic of its own.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one people-picker row.
 */
final class ContactRowHolder
{
	TextView nameView;
	ImageView presenceIcon;
	TextView statusView;
	TextView notificationView;
	ImageView contactImage;
	CheckBox selectionCheckBox;
}
