/*
 * Checks picture scaling on Channel Two. It starts with black bars, and a double tap steps it to
 * no black bars. The 1x button inside the menu list sets 1x and closes the menu. Zoom types are
 * compared through their swig integer values, since the device reports an int.
 */
package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.swig.CTSPlayerZoomType;
import com.britevan.eyetv.ui.PlayViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A double tap steps the picture scaling; the menu's picture row picks one. */
@RunWith(RobolectricTestRunner.class)
public class ZoomTest {

    @Test
    public void doubleTapAndMenuSetZoom() throws Exception {
        PlayViewActivity player = PlayerFixture.watch(PlayerFixture.scanToLiveTv(), "Channel Two");
        PlayerFixture.waitPlaying(player, 102);
        assertEquals(CTSPlayerZoomType.kZoomTypeBlackBars.swigValue(), PlayerFixture.device().playerGetZoomType());

        player.onDoubleTap();
        assertEquals(CTSPlayerZoomType.kZoomTypeNoBlackBars.swigValue(), PlayerFixture.device().playerGetZoomType());

        // The menu key opens the player menu as an AlertDialog; idling lets it show before it is
        // fetched.
        player.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AppDriver.idle();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = menu.getListView();
        View x1 = null;
        // The 1x button sits inside one of the list rows, so rows are built through the adapter
        // one by one; the loop stops at the first row that holds it.
        for (int i = 0; x1 == null && i < list.getAdapter().getCount(); i++) {
            x1 = list.getAdapter().getView(i, null, list).findViewById(R.id.zoom_x1);
        }
        x1.performClick();
        // Idling lets the click's effects reach the device and the dialog before the checks.
        AppDriver.idle();
        assertEquals(CTSPlayerZoomType.kZoomType1x.swigValue(), PlayerFixture.device().playerGetZoomType());
        assertFalse(menu.isShowing());
    }
}
