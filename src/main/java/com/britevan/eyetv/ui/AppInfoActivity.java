package com.britevan.eyetv.ui;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.UIUtils;
import com.evmero.util.GlobalUtils;

public class AppInfoActivity extends FragContainer {
    public static String TAG="AppInfoActivity";
    private static TextView deviceInfo;

    public AppInfoActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
        // Field inherited from FragContainer; cleared for this screen.
        mShowDialogs = false;
    }

    public static class Fragment extends BasicFragment {

        public Fragment() {
            super(Config.isFlatUiEnabled() ? R.layout.frag_appinfo_flat : R.layout.frag_appinfo);
        }
        /**
         * collapse_nl true turns line breaks into spaces; "\n " is replaced first so a break
         * followed by a space gives one space, e.g. "A\n B\nC" becomes "A B C". Any exception,
         * such as a missing view, is printed and the text is left as it was.
         */
        void updateString(final int id, final int res_id, Boolean collapse_nl) {
            try {
                TextView v = (TextView) findViewById(id);
                String s = getString(res_id);
                if (collapse_nl)
                    s = s.replaceAll("\n ", " ").replaceAll("\n", " ");
                v.setText(s);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

        void updateStrings(Boolean collapse_nl) {
            // Only the flat UI phone layout gets these texts rewritten; other layouts keep their
            // own text.
            if (Config.isFlatUiEnabled() && !Config.isTabletMode()) {
                updateString(R.id.text_slogan, R.string.appinfo_slogan, collapse_nl);
                updateString(R.id.text_copyright, R.string.appinfo_copyright2, collapse_nl);
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // Landscape passes false, which puts back the resource text with its line breaks.
            updateStrings(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }

        @Override
        public void initializeUi() {
            super.initializeUi();
            setTopBarCaption(R.string.app_name);
            setTopBarBackButtonVisible(true);
            FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(R.string.app_name), 4, null);
            // In landscape nothing is rewritten at start, because the layout already holds the
            // resource text.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
               updateStrings(true);
            }

            deviceInfo=(TextView)findViewById(R.id.device_info);
            final TextView BuildNo = (TextView) findViewById(R.id.text_build_number);
            String buildStr = ActivityUtils.getAppVersion();
            GlobalUtils.debug(TAG,"AppInfoActivity---buildStr = "+buildStr);

            if (Feature.TimeLimit.Enabled) {
                GlobalUtils.debug(TAG,"AppInfoActivity---Feature.TimeLimit.Enabled");
                // Underscores in the expiration resource become slashes, so a value a_b_c is shown
                // as " - Expires a/b/c" after the version.
                buildStr += String.format(" - Expires %s", getString(R.string.time_limit_expiration_date).replaceAll("_", "/"));
                GlobalUtils.debug(TAG,"AppInfoActivity---Feature.TimeLimit.Enabled---buildStr = "+buildStr);
            }
            GlobalUtils.debug(TAG,"AppInfoActivity---buildStr = "+buildStr);
            deviceInfo.setText(getString(R.string.appicon_label)+ " :" + buildStr);

            BuildNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            if (Feature.FlatUi) {
                mAppBuildClickCount++;
            }
                }
            });
            ImageView logo = (ImageView) findViewById(R.id.device_logo);
            if (null != logo) {
                int resId = R.drawable.device_logo_nl;
                if (Config.isFlatUiEnabled()) {
                    // The flat UI logo comes from the uiDeviceLogo theme attribute, giving 0 if
                    // the theme lacks it; the TypedArray must be recycled after use.
                    TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{
                            R.attr.uiDeviceLogo,
                    });
                    resId = a.getResourceId(0, 0);
                    a.recycle();
                }
                logo.setImageResource(resId);

                logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Feature.FlatUi) {
                            mAppLogoClickCount++;
                        }
                    }
                });
            }
        }

        /**
         * Tap counters that live as long as this fragment; nothing in the code resets them, so
         * taps add up across pauses until the app restarts.
         */
        protected int mAppLogoClickCount = 0;
        protected int mAppBuildClickCount = 0;

        // A hidden click sequence on build number and logo toggles the advanced settings and restarts the app.
        @Override
        public void onPause() {
            super.onPause();
            if (Feature.FlatUi) {
                // The counts must match exactly, so extra taps on either view leave the setting
                // untouched.
                if (7 == mAppBuildClickCount && 13 == mAppLogoClickCount) {
                    // The value flips between 0 and 2342; any nonzero value counts as set and is
                    // changed back to 0.
                    if (Settings.Advanced.Enabled.getValue() == 0) {
                        Settings.Advanced.Enabled.setValue(2342);
                    } else {
                        Settings.Advanced.Enabled.setValue(0);
                    }
                    ActivityUtils.restartApp(getActivity());
                }
            }
        }

        @Override
        protected void overrideOpenAnimation() {
            // Under the flat UI the default transition is kept; otherwise tablets and phones use
            // different grow and shrink pairs.
            if (Config.isFlatUiEnabled()) {
                return;
            }
            if (Config.isTabletMode()) {
                getActivity().overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
            } else {
                getActivity().overridePendingTransition(R.anim.grow_from_middle_horizontal, R.anim.shrink_to_middle_horizontal);
            }
        }

        @Override
        protected void overrideCloseAnimation() {
            // Closing reuses the opening pair of transitions.
            overrideOpenAnimation();
        }

        @Override
        public void onActionButtonClicked(FlatUiUtils.ActionButton action_button, View view) {
            // Only the MENU action opens the popup; other action buttons are ignored here.
            if (FlatUiUtils.ActionButton.MENU == action_button) {
                PopupMenu menu = UIUtils.getPopupMenu(getActivity(), view, Gravity.BOTTOM);
                // A single menu entry with group, item id and order all 0, matched by case 0
                // below.
                menu.getMenu().add(0, 0, 0, "Licenses");
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (null == menuItem) {
                            // A null item or any other id returns false, so the click is left
                            // unhandled.
                            return false;
                        }
                        int id = menuItem.getItemId();
                        switch (id) {
                            case 0:
                                Toast.makeText(Fragment.this.getActivity(), "not yet implemented", Toast.LENGTH_SHORT).show();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                menu.show();
            }
        }

    }
}
