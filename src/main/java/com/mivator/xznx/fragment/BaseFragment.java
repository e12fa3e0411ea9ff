/*
 * Abstract fragment base that inflates the layout id returned by onCreate() once, injects views
 * with ViewByIdManager.viewInject, then runs onInit1Views, onInit2Params and onInit3Listeners in
 * that order; later onCreateView calls return the same view.
 */
package com.mivator.xznx.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivator.xznx.ui.ViewByIdManager;

public abstract class BaseFragment extends Fragment {

	protected Context context;
	protected FragmentActivity mActivity;
	private View mView;
	protected LayoutInflater mLnflater;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		mActivity = (FragmentActivity)activity;
	}

	protected abstract int onCreate();

	protected abstract void onInit1Views();

	protected abstract void onInit2Params();

	protected abstract void onInit3Listeners();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {		
		mLnflater = inflater;
		if (mView == null && getActivity() != null) {
			mView = inflater.inflate(onCreate(), container, false);
			ViewByIdManager.viewInject(this, mView, getActivity());
			onInit1Views();
			onInit2Params();
			onInit3Listeners();
		} else if (mView != null) {
			// The cached view may still sit in its old parent; detaching it lets the new container
			// add it again.
			ViewGroup viewgroup = (ViewGroup) mView.getParent();
			if (viewgroup != null) {
				viewgroup.removeView(mView);
			}
		}
		return mView;
	}

	protected LayoutInflater getInflater(){
		return mLnflater;
	}

	@SuppressWarnings("unchecked")
	public <T> T findViewById(int id) {
		// Null before a view exists; the unchecked cast means a wrong T fails with
		// ClassCastException at the caller.
		return mView == null ? null : (T) mView.findViewById(id);
	}
}
