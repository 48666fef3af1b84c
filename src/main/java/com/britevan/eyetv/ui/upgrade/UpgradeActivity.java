/*
 * Finds the device on the network, then moves the user on to the version check. The activity only
 * hosts UpgradeFragment; on each resume the fragment resets its ring and either asks a known
 * device for its mode or starts a search while a simulated progress timer climbs toward 90%. A
 * found device has its address and mode stored, the search stopped and its version fetched, after
 * which CheckFragment replaces this screen. A timeout or error shows the finished ring, a hint and
 * a rescan button that restarts the search. Timers and requests share mDisposable, which is
 * cleared when a device is found or the scan ends.
 */
package com.britevan.eyetv.ui.upgrade;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.FragContainer;
import com.britevan.eyetv.ui.wifisetup.BaseRouterFragment;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.RouterDiscovery;
import com.britevan.eyetv.utils.router.RouterImpl;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.ViewUtil;
import com.evmero.view.DonutProgress;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 升级activity ，启动后进行设备搜索，搜索到设备后进入下一步
 */
public class UpgradeActivity extends FragContainer {


    /**
     * Hands the container layout, the fragment slot id and UpgradeFragment as the first fragment
     * to FragContainer.
     */
    public UpgradeActivity() {
        super(R.layout.at_netstreamair_frag_container, R.id.fragment, UpgradeFragment.class);

    }

    public static class UpgradeFragment extends BaseRouterFragment {
        private DonutProgress donutProgress;
        private DonutProgress donutProgressFinish;
        private TextView hint;
        private Button btRescan;
        /**
         * Simulated percentage shown while searching; releaseUI resets it to 0.
         */
        private int progressValue = 0;

        /**
         * Ceiling for the simulated ring, so it never reads complete before a device answers;
         * findEyeTVDevice then sets 100.
         */
        private int noConnMaxProgressCount = 90;

        public UpgradeFragment() {
            super(R.layout.activity_net_stream_air_update);
        }

        @Override
        public void initView() {
            View root = getView();
            donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
            donutProgressFinish = (DonutProgress) findViewById(R.id.donut_progress_finish);

            hint = (TextView) findViewById(R.id.use_hint);
            btRescan = (Button) findViewById(R.id.bt_rescan);

            // Rescan resets the rings and hint, then restarts the same search that onResume uses
            // when no device is known.
            btRescan.setOnClickListener(view -> {
                progressValue = 0;
                donutProgressFinish.setVisibility(View.GONE);
                donutProgress.setVisibility(View.VISIBLE);
                releaseUI();
                startScan();
            });

            if (root != null) {
                // Both rings get the root's measured size as a sizing hint once layout is done.
                ViewUtil.getViewWidth_Height(root, () -> {
                    int measuredHeight = root.getMeasuredHeight();
                    int measuredWidth = root.getMeasuredWidth();
                    donutProgress.setWidth_heightHint(measuredWidth, measuredHeight);
                    donutProgressFinish.setWidth_heightHint(measuredWidth, measuredHeight);
                    return true;
                });
            }
            FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.netstream_air_wifi_setup), 4, null);

        }

        @Override
        public void onResume() {
            super.onResume();
            releaseUI();
            // With a known device, only its mode is queried. timeOut and onError end the scan,
            // so the rescan button appears on that path.
            if (hasEyeTVDevice()) {
                // Unlike startScan, no simulated progress runs here, so the ring stays at the 1
                // that releaseUI set until a reply arrives.
                RouterDiscovery.getInstance().getMode(getEyeTVDeviceIP(), new RouterDiscovery.SearchListener() {
                    @Override
                    public void findDevice(String ip, String msg) {
                        Log.d(TAG, "--onResume findDevice: msg = " + msg);
                        mActivity.runOnUiThread(() -> findEyeTVDevice(ip, msg));
                    }

                    @Override
                    public void timeOut() {
                        endScan();
                    }

                    @Override
                    public void onError(String msg) {
                        endScan();
                    }
                });
            } else {
                startScan();
            }
        }

        /**
         * 开始搜索设备
         */
        private void startScan() {
            // The progress timer starts before the search and runs until endScan or
            // findEyeTVDevice clears mDisposable.
            startSimulateProgressBarThread();
            RouterDiscovery.getInstance().startSearch(new RouterDiscovery.SearchListener() {
                @Override
                public void findDevice(String ip, String msg) {
                    // Posted to the UI thread because findEyeTVDevice changes views.
                    mActivity.runOnUiThread(() -> findEyeTVDevice(ip, msg));
                }

                @Override
                public void timeOut() {
                    endScan();
                }

                @Override
                public void onError(String msg) {
                    endScan();
                }
            });
        }

        /**
         * 未搜索到设备的情况结束搜索
         */
        private void endScan() {
            // Stops the progress timer and any pending request first, so the ring cannot move
            // after the scan has ended.
            mDisposable.clear();
            // The emitted -1 is ignored; it only carries the view changes onto the main thread, so
            // endScan can be called from the search callbacks on whatever thread they run.
            mDisposable.add(Observable.just(-1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        btRescan.setVisibility(View.VISIBLE);
                        hint.setVisibility(View.VISIBLE);
                        donutProgress.setVisibility(View.GONE);
                        donutProgressFinish.setVisibility(View.VISIBLE);
                    }));
        }

        private void releaseUI() {
            progressValue = 0;
            // Starts the ring at 1 and restores the searching state, hiding the rescan button and
            // hint.
            donutProgress.setProgress(1);
            donutProgress.setInnerBottomText(getString(R.string.Searching_Device));
            donutProgress.setVisibility(View.VISIBLE);
            donutProgressFinish.setVisibility(View.GONE);
            hint.setVisibility(View.INVISIBLE);
            btRescan.setVisibility(View.INVISIBLE);
        }


        /**
         * 搜索到当前ip 与模式
         *
         * @param ipAddress 设备ip
         * @param mode      设备模式
         */
        private void findEyeTVDevice(String ipAddress, String mode) {
            Log.d(TAG, "findEyeTVDevice: ipAddress = " + ipAddress);
            Log.d(TAG, "findEyeTVDevice: mode = " + mode);
            // Records the address before the search is stopped or the version is requested.
            updateHost(ipAddress);
            // Stops the simulated timer so it cannot overwrite the 100 set next.
            mDisposable.clear();
            donutProgress.setProgress(100);
            showLoading(getString(R.string.route_getAirMode));
            // The mode reported by the device is kept in shared preferences.
            RouteSharedPrefrence.getRouteSharedPrefrence(mActivity).setRouteMode(mode);
            RouterDiscovery.getInstance().endSearch();
            // The version is requested on the io scheduler and handled on the main thread; a
            // failure goes to connectDeviceFailed.
            mDisposable.add(RouterImpl.getInstance().getVersion(ipAddress)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(version -> {
                        nextFragment(version, ipAddress);
                    }, throwable -> {
                        connectDeviceFailed();
                        Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                    }));
        }

        /**
         * 跳转到下一个界面
         *
         * @param version   设备版本
         * @param ipAddress 设备ip
         */
        private void nextFragment(String version, String ipAddress) {
            // Dismisses the loading view shown in findEyeTVDevice before the screen changes.
            showLoadSuccess();
            CheckFragment.replaceCheckFragment(mActivity, version, ipAddress);
        }

        /**
         * 模拟进度条线程
         */
        public void startSimulateProgressBarThread() {
            // The first tick fires at once, then one every 2 s; results move to the main thread
            // for the view update.
            mDisposable.add(Observable.interval(0L, 2L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // 处理进度条
                        if (progressValue < noConnMaxProgressCount) {
                            // Math.random()*5 + 1 lies in [1, 6) and the int cast truncates the
                            // sum, so each tick adds 1 to 5. Example: 88 + 3.7 + 1 = 92.7 becomes
                            // 92, then the cap brings it to 90, and from then on the ticks change
                            // nothing.
                            progressValue = (int) (progressValue + (Math.random() * 5) + 1);//每次增加1~5
                            if (progressValue > noConnMaxProgressCount) {
                                progressValue = noConnMaxProgressCount;//未连接状态不允许进度超过90%
                            }
                            donutProgress.setProgress(progressValue);
                        }
                    }));
        }
    }
}
