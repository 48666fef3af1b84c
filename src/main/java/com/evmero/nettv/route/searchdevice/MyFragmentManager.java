/*
 * Wraps a support-library FragmentManager with helpers that replace fragments, push them on the
 * back stack, and pop or clear that stack, passing each call to the wrapped manager. The
 * activity-based getter caches one static wrapper and rebuilds it whenever that activity's manager
 * differs from the cached one. The fragment-based getter builds a new wrapper each time.
 * Back-stack listeners are adapted through RealListener.
 */
package com.evmero.nettv.route.searchdevice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.britevan.eyetv.R;
import com.evmero.netstreamair.fragment.NetSteamAirBaseFragment;

public class MyFragmentManager {
	private static final String TAG = "EyeTVFragmentManager";
	static MyFragmentManager myFragmentManager;
	protected FragmentManager mRealManager;

	public static MyFragmentManager getManager(FragmentActivity activity) {
		FragmentManager manager = activity.getSupportFragmentManager();
		// The cache holds a single wrapper rather than one per activity, so the most recently
		// requested manager replaces the previous one.
		if (myFragmentManager == null || myFragmentManager.mRealManager != manager) {
			synchronized (MyFragmentManager.class) {
				myFragmentManager = new MyFragmentManager(manager);
			}
		}
		return myFragmentManager;
	}

	public static MyFragmentManager getManager(NetSteamAirBaseFragment fragment) {
		return new MyFragmentManager(fragment.getFragmentManager());
	}

	private MyFragmentManager(FragmentManager manager) {
		mRealManager = manager;
	}

	/**
	 * Returns null both when the container is empty and when its fragment is not a
	 * NetSteamAirBaseFragment.
	 */
	public NetSteamAirBaseFragment findFragmentById(int id){
		Fragment fragment = mRealManager.findFragmentById(id);
		if (fragment instanceof NetSteamAirBaseFragment) {
			return (NetSteamAirBaseFragment) fragment;
		} else {
			return null;
		}
	}

	public void popBackStack(){
		mRealManager.popBackStack();
	}

	public void popBackStack(String name,int flag){
		mRealManager.popBackStack(name,flag);
	}

	public FragmentTransaction beginTransaction(){
		return mRealManager.beginTransaction();
	}

	public void addOnBackStackChangedListener(OnBackStackChangedListener listener){
		mRealManager.addOnBackStackChangedListener(new RealListener(listener));
	}

	public int getBackStackEntryCount(){
		return mRealManager.getBackStackEntryCount();
	}

	public boolean popBackStackImmediate(){
		if(mRealManager !=null)
			return mRealManager.popBackStackImmediate();
		return false;
	}

	public interface OnBackStackChangedListener {

		public void onBackStackChanged();
	}

	private static class RealListener implements FragmentManager.OnBackStackChangedListener {
		OnBackStackChangedListener mReceiver;
		RealListener(OnBackStackChangedListener receiver){
			mReceiver = receiver;
		}
		@Override
		public void onBackStackChanged() {
			mReceiver.onBackStackChanged();
		}

	}
	public void clearBackStack() {
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the pop is queued, not run
		// at once.
		if (mRealManager.getBackStackEntryCount() > 0) {
			mRealManager.popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	public void replaceFragment(int contianlayout, Fragment fragment) {
		FragmentTransaction fragmentTransaction = beginTransaction();
		fragmentTransaction.replace(contianlayout, fragment);
		fragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// commit() throws IllegalStateException if the activity has already saved its state.
		fragmentTransaction.commit();
	}

	public void replaceFragmentWithoutTransition(int containerViewId, Fragment fragment) {
		FragmentTransaction fragmentTransaction = beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.replace(containerViewId, fragment, TextUtils.getPureClassName(fragment));
		// Unlike commit(), this is allowed after state is saved, at the cost that the change can
		// be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void addFragmentToStack(int contianlayout, Fragment fragment) {
		addFragmentToStack(contianlayout,fragment,true);
	}

	public void addFragmentToStack(int contianlayout, Fragment fragment, boolean animate) {
		FragmentTransaction fragmentTransaction = beginTransaction();
		if(animate){
			// Enter, exit, pop-enter and pop-exit animations, in that argument order.
			fragmentTransaction.setCustomAnimations(R.anim.slideleftshow, R.anim.slidelefthide, R.anim.sliderightshow,
					R.anim.sliderighthide);
		}
		fragmentTransaction.replace(contianlayout, fragment);
		// A null-named entry lets popBackStack undo this replace.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	public void backToFirstFragment(int container){
		// The count is read once because the queued commits and pops do not lower
		// getBackStackEntryCount during the loop; with 3 entries it runs twice and leaves one.
		int count = getBackStackEntryCount();
		while(count>1){
			FragmentTransaction mFragementTransaction = beginTransaction();
			mFragementTransaction.detach(mRealManager.findFragmentById(container));
			mFragementTransaction.commit();
			popBackStack();
			count--;
		}

	}
}
