/*
 * Adds a cast button to the options menu of the Cast framework's expanded media controller. It
 * keeps the base menu, inflates the app's expanded_controller menu into it, and lets
 * CastButtonFactory wire the route item.
 */
package com.britevan.eyetv.expandedcontrols;

import android.view.Menu;

import com.britevan.eyetv.R;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

public class ExpandedControlsActivity extends ExpandedControllerActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }
}
