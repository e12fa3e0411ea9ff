/*
 * Runs the channel pager. The constructor makes one FragmentConsulting per channel, with the
 * channel id as its argument, and registers itself as the pager's page listener. instantiateItem
 * adds a fragment to the manager the first time its page is needed and then places the fragment's
 * view in the pager. destroyItem only removes that view, so each fragment and its state outlive
 * page changes. Page events are passed to the optional extra listener.
 */
package com.mivator.xznx.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mivator.xznx.fragment.FragmentConsulting;
import com.mivator.xznx.tab.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel pages: one FragmentConsulting per channel (argument "categorie_id" = the channel's
 * id). Each fragment is added once and keeps its view; the pager only takes the views in and out.
 * It listens to the pager's page changes itself and hands them on.
 */
public class ConsultAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * Callers receive page events through this, since the adapter holds the pager's own listener
	 * slot.
	 */
	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int i);

		void onExtraPageScrolled(int i, float v, int i2);

		void onExtraPageScrollStateChanged(int i);
	}

	private FragmentManager fragmentManager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public ConsultAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<ChannelItem> channels) {
		this.fragmentManager = fragmentManager;
		for (ChannelItem channel : channels) {
			Bundle args = new Bundle();
			args.putInt("categorie_id", channel.getId());
			Fragment fragment = new FragmentConsulting();
			fragment.setArguments(args);
			fragments.add(fragment);
		}
		// This replaces any page listener the pager had, so callers must use
		// setOnExtraPageChangeListener instead.
		viewPager.setOnPageChangeListener(this);
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
		onExtraPageChangeListener = listener;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			// Added with no container id, so the fragment's view has no parent and can be placed
			// into the pager by hand; tags run "consult0", "consult1" and so on. Allowing state
			// loss lets the add go through even after the activity has saved its state.
			fragmentManager.beginTransaction().add(fragment, "consult" + position).commitAllowingStateLoss();
			// Runs the add at once, so the getView below returns the created view.
			fragmentManager.executePendingTransactions();
		}
		View view = fragment.getView();
		// A view still attached from an earlier visit is not added a second time.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageSelected(int i) {
		// Page events are dropped while no extra listener is set.
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(i);
		}
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageScrolled(i, v, i2);
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageScrollStateChanged(i);
		}
	}
}
