/*
 * Feeds a ViewPager from a list of Fragment instances through FragmentStatePagerAdapter.
 * setFragments refills the list in place, and replaceFragments swaps it after first removing the
 * current fragments from the FragmentManager. Both then call notifyDataSetChanged, and
 * getItemPosition makes the pager rebuild every page afterwards.
 */
package com.melredor.pdd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentsAdapter extends FragmentStatePagerAdapter {

	private final FragmentManager fragmentManager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	@SuppressWarnings("unused")
	private ArrayList<Integer> positions;

	public FragmentsAdapter(FragmentManager fm) {
		super(fm);
		this.fragmentManager = fm;
		positions = new ArrayList<Integer>();
	}

	public FragmentsAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments.clear();
		// The list was just cleared, so containsAll holds only for an empty argument; the items
		// are added whenever the given list is non-empty.
		if (!this.fragments.containsAll(fragments) && fragments.size() > 0) {
			this.fragments.addAll(fragments);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	public void replaceFragments(ArrayList<Fragment> fragmentArr) {
		if (this.fragments != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (Fragment f : this.fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			// Runs the removals at once, so the old fragments are gone before the new list is
			// installed and the pager refreshes.
			fragmentManager.executePendingTransactions();
		}
		fragments = fragmentArr;
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Positions at or past the list size wrap around; for example, position 4 with three
		// fragments becomes 1.
		position = fragments.size() <= position ? position % fragments.size()
				: position;

		return super.instantiateItem(container, position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager recreate its items on refresh
		return POSITION_NONE;
	}
}
