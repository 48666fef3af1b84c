/*
 * Wraps a support-library FragmentManager so screens can swap fragments in a container, push them
 * onto the back stack with optional animations, and unwind that stack. The wrapper holds no state
 * of its own beyond the wrapped manager: getManager builds a new wrapper on every call, so all
 * back-stack state lives in the activity's or fragment's FragmentManager. Back-stack listeners are
 * adapted to the platform interface through RealListener.
 */
package com.britevan.eyetv.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.TextUtils;

public class EyeTVFragmentManager {
	public static interface OnBackStackChangedListener {
		public abstract void onBackStackChanged();
	}

	protected FragmentManager mRealManager;

	public static EyeTVFragmentManager getManager(FragmentActivity activity) {
		return new EyeTVFragmentManager(activity.getSupportFragmentManager());
	}

	public static EyeTVFragmentManager getManager(BasicFragment fragment) {
		return new EyeTVFragmentManager(fragment.getFragmentManager());
	}

	private EyeTVFragmentManager(FragmentManager fragmentManager) {
		mRealManager = fragmentManager;
	}

	/**
	 * Returns null both when the container is empty and when it holds a fragment that is not a
	 * BasicFragment.
	 */
	public BasicFragment findFragmentById(int id) {
		Fragment fragment = mRealManager.findFragmentById(id);
		if ((fragment instanceof BasicFragment)) {
			return (BasicFragment) fragment;
		} else {
			return null;
		}
	}

	public void popBackStack() {
		mRealManager.popBackStack();
	}

	public void popBackStack(String name, int flags) {
		mRealManager.popBackStack(name, flags);
	}

	public FragmentTransaction beginTransaction() {
		return mRealManager.beginTransaction();
	}

	public void addOnBackStackChangedListener(
			OnBackStackChangedListener listener) {
		RealListener realListener = new RealListener(listener);
		mRealManager.addOnBackStackChangedListener(realListener);
	}

	public int getBackStackEntryCount() {
		return mRealManager.getBackStackEntryCount();
	}

	public boolean popBackStackImmediate() {
		if (mRealManager != null) {
			return mRealManager.popBackStackImmediate();
		}
		return false;
	}
	
	/**
	 * pops every entry off the back stack
	 */
	public void clearBackStack() {
		// popBackStack with a null name and POP_BACK_STACK_INCLUSIVE removes every entry; like the
		// other non-immediate pops it is queued, not applied at once.
		if (getBackStackEntryCount() > 0) {
			mRealManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	public void replaceFragment(int containerViewId, BasicFragment fragment) {
		FragmentTransaction transaction = beginTransaction();
		transaction.replace(containerViewId, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}
	
	/**
	 * commitAllowingStateLoss permits this replace even after the activity has saved its state,
	 * and the fragment is tagged with its class name; no back-stack entry is added, so Back does
	 * not undo it.
	 */
	public void replaceFragmentWithoutTransition(int containerViewId, BasicFragment fragment) {
		FragmentTransaction transaction = beginTransaction();
		if(Config.isFlatUiEnabled()) {
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		transaction.replace(containerViewId, fragment, TextUtils.getPureClassName(fragment));
		transaction.commitAllowingStateLoss();
	}
	
	
	public void addFragmentToStack(int containerViewId, BasicFragment fragment) {
		addFragmentToStack(containerViewId, fragment, true);
	}

	/**
	 * With mAnimations false no transition is set; otherwise flat UI uses the stock open
	 * transition and the classic UI passes enter, exit, pop-enter and pop-exit slide animations.
	 */
	public void addFragmentToStack(int containerViewId,BasicFragment fragment,boolean mAnimations) {
		FragmentTransaction transaction = beginTransaction();
		if (mAnimations) {
			if (Config.isFlatUiEnabled()) {
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			} else {
				transaction.setCustomAnimations(
						R.anim.slideleftshow, R.anim.slidelefthide,
						R.anim.sliderightshow, R.anim.sliderighthide);
			}
		}
		transaction.replace(containerViewId, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	public void backToFirstFragment(int containerId) {
		// The count is read once and decremented locally because pops are queued; with three
		// entries the loop runs twice, leaving one.
		int count = getBackStackEntryCount();
		while (count > 1) {
			FragmentTransaction transaction = beginTransaction();
			transaction.detach(mRealManager.findFragmentById(containerId));
			transaction.commit();
			popBackStack();
			count--;
		}
	}
	
	private static class RealListener implements FragmentManager.OnBackStackChangedListener {
		OnBackStackChangedListener mReceiver;

		RealListener(OnBackStackChangedListener receiver) {
			mReceiver = receiver;
		}

		@Override
		public void onBackStackChanged() {
			mReceiver.onBackStackChanged();
		}
	}
}
