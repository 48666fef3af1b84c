// Stand-in for the Google Cast CastButtonFactory: ties route buttons to the Cast context, so that
// a route picked with the button starts a session.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.view.Menu;
import android.view.MenuItem;

public class CastButtonFactory {

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        CastContext.getSharedInstance(context);
    }

    /** The menu item shows a route button as its action view. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId);
        }
        if (!(item.getActionView() instanceof MediaRouteButton)) {
            item.setActionView(new MediaRouteButton(context));
        }
        setUpMediaRouteButton(context, (MediaRouteButton) item.getActionView());
        return item;
    }
}
