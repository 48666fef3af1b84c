package com.britevan.eyetv.utils.callback;

import java.util.EnumMap;

/**
 * One callback per CallbackType for the whole app: a screen registers its callback, the helper
 * doing the work calls it. A later addCallback for the same type replaces the earlier one.
 */
public class CallbackManager {
    private static final CallbackManager INSTANCE = new CallbackManager();
    private final EnumMap<CallbackType, IGlobalCallback> mCallbacks = new EnumMap<>(CallbackType.class);

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public synchronized CallbackManager addCallback(CallbackType type, IGlobalCallback callback) {
        mCallbacks.put(type, callback);
        return this;
    }

    /**
     * The callback registered for type, or null when none is.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> IGlobalCallback<T> getCallback(CallbackType type) {
        return mCallbacks.get(type);
    }
}
