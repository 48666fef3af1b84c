// Stand-in for the support mediarouter's MediaRouter: two routes, this device (the default) and
// the stand-in Cast device; selecting and unselecting a route is told to the registered callbacks
// (the Cast SessionManager starts and ends its sessions from them).
package android.support.v7.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {
    public static final int UNSELECT_REASON_STOPPED = 2;
    public static final int UNSELECT_REASON_ROUTE_CHANGED = 3;

    private static MediaRouter sInstance;

    private final Context mContext;
    private final List<RouteInfo> mRoutes = new ArrayList<>();
    private final List<Callback> mCallbacks = new ArrayList<>();
    private final RouteInfo mDefaultRoute;
    private RouteInfo mSelectedRoute;

    private MediaRouter(Context appContext) {
        mContext = appContext;
        mDefaultRoute = new RouteInfo("Phone");
        mRoutes.add(mDefaultRoute);
        mRoutes.add(new RouteInfo("Cast device"));
        mSelectedRoute = mDefaultRoute;
    }

    /** A new application (as in a new test run) gets a new router. */
    public static synchronized MediaRouter getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new MediaRouter(app);
        }
        return sInstance;
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(mRoutes);
    }

    public RouteInfo getDefaultRoute() {
        return mDefaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return mSelectedRoute;
    }

    public void addCallback(Callback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    /** Selecting the default route unselects the current one. */
    public void selectRoute(RouteInfo route) {
        // Runs on any thread and calls the callbacks at once on the caller's thread, whereas the
        // support library requires the main thread and dispatches callbacks through a handler.
        // Selecting the default route here only reports onRouteUnselected, with no onRouteSelected
        // for the default route.
        if (route == mSelectedRoute) {
            return;
        }
        if (route == mDefaultRoute) {
            unselect(UNSELECT_REASON_STOPPED);
            return;
        }
        unselect(UNSELECT_REASON_ROUTE_CHANGED);
        mSelectedRoute = route;
        for (Callback c : new ArrayList<>(mCallbacks)) {
            c.onRouteSelected(this, route);
        }
    }

    /** Goes back to the default route. */
    public void unselect(int reason) {
        RouteInfo old = mSelectedRoute;
        if (old == mDefaultRoute) {
            return;
        }
        mSelectedRoute = mDefaultRoute;
        for (Callback c : new ArrayList<>(mCallbacks)) {
            c.onRouteUnselected(this, old, reason);
        }
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route, int reason) {
        }
    }

    public class RouteInfo {
        private final String mName;

        RouteInfo(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        public boolean isDefault() {
            return this == mDefaultRoute;
        }

        public boolean isSelected() {
            return this == mSelectedRoute;
        }

        public void select() {
            selectRoute(this);
        }

        @Override
        public String toString() {
            return "RouteInfo{ name=" + mName + " }";
        }
    }
}
