/*
 * A LinearLayout that implements Checkable and adds state_checked to its drawable state while
 * checked, so a state-list background can show the checked look.
 */
package com.pelsafen.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Check layout.
 */
public class CheckedLayout extends LinearLayout
		implements Checkable
{
	private boolean mChecked = false;
	private final int[] CHECKED_STATE = { android.R.attr.state_checked };
	
	public CheckedLayout(Context context)
	{
		super(context);
	}
	
	public CheckedLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public boolean isChecked()
	{
		return mChecked;
	}
	
	@Override
	public int[] onCreateDrawableState(int extraSpace)
	{
		// Asks for one extra slot so mergeDrawableStates has room to append state_checked to the
		// returned array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
		{
			mergeDrawableStates(drawableState, CHECKED_STATE);
		}
		return drawableState;
	}
	
	@Override
	public void setChecked(boolean checked)
	{
		this.mChecked = checked;
		// refreshDrawableState makes onCreateDrawableState run again, so the background picks up
		// the new checked flag.
		refreshDrawableState();
		invalidate();
	}
	
	@Override
	public void toggle()
	{
		setChecked(!mChecked);
	}
}
