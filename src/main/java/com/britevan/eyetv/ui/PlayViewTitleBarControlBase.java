/*
 * Base title bar control whose UI hooks are all empty, so callers such as the pager's caption
 * update do nothing here. The only hook with an effect is setTrueTotalTime, which sets
 * isTrueTotalTime, and that flag already starts as true.
 */
package com.britevan.eyetv.ui;

import android.view.View;

import com.britevan.eyetv.portablelib.Channel;

public class PlayViewTitleBarControlBase extends PlayViewBaseViewControl {

    boolean isTrueTotalTime = true;
    
	public PlayViewTitleBarControlBase( PlayViewActivity activity, View view, int resourceId ) {
		super( activity, view.findViewById(resourceId) );
	}
	
	public void updateOrientation( int orientation ) {
	}

	public void updateVolumeUI( boolean firstRun ) {
	}

	public void setChannelButtonCaption(Channel channel) {
	}

	public void hidePopupControls() {
	}

	public void updateChannelControls() {
	}

	public void stopSubtitleTimer() {
	}

	public void showMenuPopup() {
	}

	public void showMenuPopupByRemote() {
	}

	public void showFirstPopUp() {
	}

	public void updateScaleButton() {
	}

	public void setTrueTotalTime() {
	    this.isTrueTotalTime = true;
    }
	
}
