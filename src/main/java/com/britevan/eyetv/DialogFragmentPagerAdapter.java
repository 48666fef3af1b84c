/*
 * Supplies a pager with exactly three EPG dialog fragments, all created up front in the
 * constructor and tied to the same activity and the same shared vector of EPG entries. getItem
 * hands back those stored instances by position instead of building new ones, and getCount fixes
 * the page count at three.
 */
package com.britevan.eyetv;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.ui.PlayViewActivity;
import com.britevan.eyetv.ui.PlayViewDialogEPGFragment;

import java.util.Vector;

public class DialogFragmentPagerAdapter extends FragmentPagerAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "DialogFragmentPagerAdap";

	public PlayViewActivity mActivity;
    public PlayViewDialogEPGFragment mFragmentLeft;
    public PlayViewDialogEPGFragment mFragmentMiddle;
    public PlayViewDialogEPGFragment mFragmentRight;


	/**
	 * Each fragment gets position 0, 1 or 2 both through newInstance and through its index field,
	 * and all three hold a reference to the one epgEntries vector passed in.
	 */
	public DialogFragmentPagerAdapter(FragmentManager fm, PlayViewActivity activity, Vector<EPGEntry> epgEntries) {
		super(fm);
		mActivity = activity;

		mFragmentLeft = PlayViewDialogEPGFragment.newInstance(0);
		mFragmentMiddle = PlayViewDialogEPGFragment.newInstance(1);
		mFragmentRight = PlayViewDialogEPGFragment.newInstance(2);

		mFragmentLeft.mActivity = activity;
		mFragmentMiddle.mActivity = activity;
		mFragmentRight.mActivity = activity;

		mFragmentLeft.index = 0;
		mFragmentMiddle.index = 1;
		mFragmentRight.index = 2;

		mFragmentLeft.epgEntries = epgEntries;
		mFragmentMiddle.epgEntries = epgEntries;
		mFragmentRight.epgEntries = epgEntries;
	}

	/**
	 * Returns the pre-built fragment for positions 0 to 2 and null for anything else; getCount
	 * keeps the pager within that range.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		switch (position) {
		case 0:
			fragment = mFragmentLeft;
			break;
		case 1:
			fragment = mFragmentMiddle;
			break;
		case 2:
			fragment = mFragmentRight;
			break;
		default:
			fragment = null;
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}
}
