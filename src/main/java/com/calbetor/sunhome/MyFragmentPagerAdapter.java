/*
 * Hands a view pager the fragments from the list passed to the constructor. Page n is the list's
 * nth fragment and the page count is the list's size, so changes to that list decide what the
 * pager shows.
 */
package com.calbetor.sunhome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> mListFragment;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
        mListFragment = list;
	}

	@Override
	public Fragment getItem(int arg0) {
		return mListFragment.get(arg0);
	}

	@Override
	public int getCount() {
		return mListFragment.size();
	}

}
