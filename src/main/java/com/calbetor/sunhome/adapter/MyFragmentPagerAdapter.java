/*
 * Serves a fixed list of fragments to a ViewPager, so page n is the list's element n.
 */
package com.calbetor.sunhome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter 
{
    /**
     * The list is held, not copied, so page count and order follow it; getItem throws for an index
     * outside it.
     */
    ArrayList<Fragment>mListFragment;
    
    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment>list) 
    { 
    	super(fm);
    	mListFragment=list;
    }
 
    @Override
    public Fragment getItem(int arg0) 
    {
    	return mListFragment.get(arg0);//设置第arg0个Fragment上去
    }
 
    @Override
    public int getCount() 
    {
    	return mListFragment.size();
    }
}
