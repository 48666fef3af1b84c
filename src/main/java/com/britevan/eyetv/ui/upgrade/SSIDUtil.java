package com.britevan.eyetv.ui.upgrade;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.evmero.util.GlobalUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * SSID 查询帮助类 ，检测是否在默认的超时时间内检测到指定SSID
 * 先调用{@link #getInstance()},
 * 再调用{@link #isContainSSID(Context, String, SSIDCallback)},
 * 超时后搜索会自动停止
 */
public class SSIDUtil {

    /**
     * The instance is shared. cancel(), a match or a timeout clears every search in progress,
     * including searches started by other callers.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private static final long TIMEOUT = 1000 * 60; //默认为超时1分钟，获取不到，就停止

    private SSIDUtil() {
    }

    //单例模式
    public static SSIDUtil getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static SSIDUtil INSTANCE = new SSIDUtil();
    }

    /**
     * 检测默认时间内是否获取到指定的名字的ssid，获取不到，搜索自动停止
     *
     * @param context
     * @param ssidName 指定的ssid名字
     * @param callback 回调接口
     */
    public void isContainSSID(Context context, String ssidName, SSIDCallback callback) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        long startTime = System.currentTimeMillis();
        // The first scan runs after 5 s and then every 5 s on RxJava's computation scheduler.
        // Errors are swallowed, so a failing scan simply ends the search.
        mDisposables.add(Observable.interval(1000 * 5, TimeUnit.MILLISECONDS) //间隔5s
                .map(aLong -> {
                    search(wifiManager, ssidName, callback, startTime);
                    return "";
                })
                .subscribe(s -> {
                }, throwable -> {
                }));
    }


    /**
     * 取消ssid搜索功能
     */
    public void cancel(){
        mDisposables.clear() ;
    }
    /**
     * SSID搜索实现方法
     *
     * @param wifiManager      获取wifiManager对象
     * @param specificSsidName 指定的ssid名字
     * @param callback         回调接口
     * @param startTime        开始搜索的时间，用于超时判断
     */
    public void search(WifiManager wifiManager, String specificSsidName, SSIDCallback callback, long startTime) {
        // Blocks the scheduler thread and retries every 100 ms until Wi-Fi is on. The timeout is
        // also checked inside this loop.
        while (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            if ((System.currentTimeMillis() - startTime) > TIMEOUT) {//超时将不会再扫描
                callback.timeout();
                mDisposables.clear() ;
                return;
            }
            wifiManager.setWifiEnabled(true);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        //当wifi状态已经设置为open时
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            List<ScanResult> list = wifiManager.getScanResults();
            Log.d(GlobalUtils.TAG, "run: scResult.list = " + list.size());
            //遍历所有结果
            for (ScanResult scResult : list) {
                Log.d(GlobalUtils.TAG, "run: scResult.SSID = " + scResult.SSID);
                //ssid  名称
                if (scResult.SSID.contains(specificSsidName)) {
                    callback.findSsid();
                    mDisposables.clear() ;
                    return;
                }
            }

            // With 5 s ticks and a 60 s limit, timeout fires on the first tick more than 60 s
            // after the start, around the 12th or 13th.
            if ((System.currentTimeMillis() - startTime) > TIMEOUT) {//超时将不会再扫描
                callback.timeout();
                mDisposables.clear() ;
            }

        }
    }

    /**
     * SSID 搜索结果回调
     */
    public interface SSIDCallback {

        /**
         * 获取到了指定wifi SSID
         */
        void findSsid();

        /**
         * 表示找不到指定wifi SSID 且超时。
         */
        void timeout();

    }
}
