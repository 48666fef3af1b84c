package com.britevan.eyetv.discovery;

import com.britevan.eyetv.utils.router.RouterDiscovery;

/**
 * The box search of UDPService: RouterDiscovery's UDP "gettype" broadcast on port 6001, run by
 * an instance of its own so that it does not hold up the searches of the set-up screens. A search
 * ends when a box answers or after the last try, so the next startSearch searches again.
 */
public class UDPDiscovery extends RouterDiscovery {
    private static final UDPDiscovery INSTANCE = new UDPDiscovery();

    private UDPDiscovery() {
    }

    public static UDPDiscovery getInstance() {
        return INSTANCE;
    }

    public void startSearch(final SearchListener listener) {
        startSearch(new RouterDiscovery.SearchListener() {
            @Override
            public void findDevice(String ipAddress, String routeMode) {
                endSearch();
                listener.findDevice(ipAddress, routeMode);
            }

            @Override
            public void timeOut() {
                endSearch();
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    public interface SearchListener {
        void findDevice(String ipAddress, String routeMode);

        void onError(String err);
    }
}
