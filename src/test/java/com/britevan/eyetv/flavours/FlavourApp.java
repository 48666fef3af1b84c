package com.britevan.eyetv.flavours;

import android.content.res.Resources;

import com.britevan.eyetv.EyeTVApp;

import java.util.HashMap;
import java.util.Map;

/**
 * The app built as another product flavour: its resources answer the switches set in VALUES
 * (resource name to value), so Feature.initialize() reads them as it reads any flavour's
 * resources, at each call. Used with @Config(application = FlavourApp.class).
 */
public class FlavourApp extends EyeTVApp {

    public static final Map<String, String> VALUES = new HashMap<>();

    private Resources mResources;

    @Override
    public Resources getResources() {
        if (mResources == null) {
            Resources base = super.getResources();
            mResources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public boolean getBoolean(int id) {
                    String value = VALUES.get(getResourceEntryName(id));
                    return value != null ? Boolean.parseBoolean(value) : super.getBoolean(id);
                }

                @Override
                public String getString(int id) {
                    String value = VALUES.get(getResourceEntryName(id));
                    return value != null ? value : super.getString(id);
                }
            };
        }
        return mResources;
    }
}
