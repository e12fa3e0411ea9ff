/*
 * Swaps and removes support-library fragments in an activity, using each fragment's class name as
 * its tag, so one instance per class is looked up, added or removed. The switch methods find or
 * create the target, add it to a container, then walk the manager's fragments in the same
 * transaction, showing the target and hiding the rest. The activity variant also attaches or
 * detaches them, while the FragmentManager variant only toggles visibility. Each method returns
 * the class name it used as the tag.
 */
package com.mivator.xznx.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mivator.xznx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppTools {

	/**
	 * 切换Fragment
	 *
	 * @param clazz
	 * @param fActivity
	 * @return
	 */
	public static String swichFragment(
			Class<? extends Fragment> clazz, FragmentActivity fActivity) {
		// Targets the app's main content container.
		return swichFragment(clazz,R.id.content_framelayout,fActivity);
	}

	/**
	 * 销毁Fragment
	 *
	 * @param clazz
	 * @param fActivity
	 * @return
	 */
	public static String destoryFragment(Class<? extends Fragment> clazz,
			FragmentActivity fActivity) {
		String className = clazz.getName();
		FragmentManager fm = fActivity.getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(className);
		FragmentTransaction ft = fm.beginTransaction();
		// When no fragment carries the tag, an empty transaction is still committed.
		if (fragment != null) {
			ft.detach(fragment);
			ft.remove(fragment);
		}
		// Allowing state loss lets this run after the activity has saved its state, at the cost of
		// the change not surviving a restore.
		ft.commitAllowingStateLoss();
		return className;
	}
	/**
	 * 销毁Fragment
	 *
	 * @param clazz
	 * @param fActivity
	 * @return
	 */
	public static String destoryFragmentNow(Class<? extends Fragment> clazz,
			FragmentActivity fActivity) {
		String className = clazz.getName();
		FragmentManager fm = fActivity.getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(className);
		FragmentTransaction ft = fm.beginTransaction();
		if (fragment != null) {
			ft.detach(fragment);
			ft.remove(fragment);
		}
		// Plain commit throws IllegalStateException if called after the activity has saved its
		// state.
		ft.commit();
		return className;
	}
	/**
	 * 切换Fragment
	 *
	 * @param clazz
	 * @param id
	 * @param fActivity
     * @return
     */
	public static String swichFragment(Class<? extends Fragment> clazz,
			int id, FragmentActivity fActivity) {
		String className = clazz.getName();
		FragmentManager fm = fActivity.getSupportFragmentManager();
		// 开启事务
		Fragment fragment = fm.findFragmentByTag(className);
		FragmentTransaction ft = fm.beginTransaction();

        if(fragment==null){
			try {
				// newInstance needs a public no-argument constructor; if it fails the error is
				// only printed, nothing is added, and the loop below still hides the other
				// fragments.
				fragment = clazz.newInstance();
				ft.add(id, fragment , className);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
            } catch (InstantiationException e) {
				e.printStackTrace();
			}
		}

        // The newly added fragment is not in this list until the transaction runs, so it shows
        // simply by being added; e.g. switching from A to B hides and detaches A and adds B.
        List<Fragment> fragments=fm.getFragments();
		if(fragments!=null){
			// A copy: the manager's own list keeps its empty slots, which removing would shift.
			Iterator<Fragment> iterator = new ArrayList<Fragment>(fragments).iterator();
			while (iterator.hasNext()){
				Fragment fragment1=iterator.next();
                if(fragment1==null){
                    iterator.remove();
                    continue;
                }
                if (className.equals(fragment1.getTag())) {
                    ft.show(fragment1);
                    ft.attach(fragment1);//给当前的Fragment添加状态
                } else {
					ft.hide(fragment1);
					// Detaching tears down the fragment's view but keeps the instance under its
					// tag, so switching back reattaches it instead of creating a new one.
					ft.detach(fragment1);//移除当前Fragment的状态
				}
			}
		}

		ft.commitAllowingStateLoss();
		return className;
	}

	/**
	 * 切换Fragment
	 *
	 * @param clazz
	 * @param id
	 * @param fm
     * @return
     */
	public static String swichFragment(Class<? extends Fragment> clazz,
			int id, FragmentManager fm) {
		String className = clazz.getName();

		// 开启事务
		Fragment fragment = fm.findFragmentByTag(className);
		FragmentTransaction ft = fm.beginTransaction();

		if(fragment==null){
			try {
				fragment = clazz.newInstance();
				ft.add(id, fragment, className);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}

		List<Fragment> fragments=fm.getFragments();
		if(fragments!=null){
			// A copy: the manager's own list keeps its empty slots, which removing would shift.
			Iterator<Fragment> iterator = new ArrayList<Fragment>(fragments).iterator();
			while (iterator.hasNext()){
				Fragment fragment1=iterator.next();
				if(fragment1==null){
					iterator.remove();
					continue;
				}
				// Here fragments are only shown or hidden, so their views stay alive between
				// switches.
				if (className.equals(fragment1.getTag())) {
					ft.show(fragment1);
				} else {
					ft.hide(fragment1);
				}
			}
		}

		ft.commitAllowingStateLoss();
		return className;
	}
}
