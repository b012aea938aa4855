package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The call screen's dial-pad drawer; the framework drawer does the work.
 */
public class MultiDirectionSlidingDrawer extends SlidingDrawer
{
	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
