/*
 * Feeds the main screen's tab pager with three MainFragment pages, each told its page type through
 * the "dato" argument. Titles are resolved from string resources once, in the constructor.
 * fragmentTypes and titleIds must keep the same length, since getCount uses one array and
 * getPageTitle indexes the other.
 */
package com.pelsafen.weather.widgets;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelsafen.weather.view.MainFragment;

class MainPagerAdapter extends FragmentStatePagerAdapter {

	private static final int[] fragmentTypes = { 0, 1, 2 };
	
	final int[] titleIds = { R.string.titulo_principal,
			R.string.titulo_instrucciones, R.string.titulo_changelog };
	
	private String[] titles;
	
	MainPagerAdapter(Resources resources, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.titles = new String[titleIds.length];
		for (int i=0;i < titleIds.length;i++) {
			titles[i] = resources.getString(titleIds[i]);
		}
	}
	
	@Override
	public int getCount() {
		return fragmentTypes.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Each call makes a new fragment; FragmentStatePagerAdapter keeps and restores the state
		// of pages that scroll away.
		Fragment fragment = new MainFragment();
		Bundle args = new Bundle();
		args.putInt("dato", fragmentTypes[position]);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
