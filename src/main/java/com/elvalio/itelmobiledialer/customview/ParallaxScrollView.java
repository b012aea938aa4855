package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * The contact details' scroll view: the view given to setParallaxView moves at half the scroll's
 * speed.
 */
public class ParallaxScrollView extends ScrollView
{
	private View parallaxView;

	public ParallaxScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setParallaxView(View view)
	{
		parallaxView = view;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		// Scrolled up by t with its content, pushed back down by half of it.
		if (parallaxView != null)
			parallaxView.setTranslationY(t / 2f);
	}

	/**
	 * Content that fits has nothing to scroll: the drag goes on to the screen, where the details
	 * screen widens its photo band.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return (canScrollVertically(1) || canScrollVertically(-1)) && super.onTouchEvent(ev);
	}
}
