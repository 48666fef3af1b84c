package com.britevan.eyetv.utils;

import android.util.Log;

import com.evmero.bean.ChannelStatusInfo;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.HttpUtil;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * This phone as a user of the box's tuners (JSON-RPC at the box's stored address, RouteSharedPrefrence).
 */
public class TunerUtils {
    private static final String TAG = "TunerUtils";

    /**
     * The address the box lists this phone's session under.
     */
    public static String getLocalIpAddress() {
        return IPUtils.getLocalIpAddress();
    }

    /**
     * Frees this phone's tuner on the box, on the io thread: Tombea.GetUsers, then
     * Tombea.StopSession for each session held from this phone's address.
     */
    public static Disposable setUserOff() {
        return Observable.fromCallable(() -> {
            String url = "http://" + RouteSharedPrefrence.getRouteSharedPrefrence(null).getGateWapIp() + "/jsonrpc";
            JSONObject getUsers = new JSONObject().put("id", 1).put("jsonrpc", "2.0").put("method", "Tombea.GetUsers");
            ChannelStatusInfo info = new Gson().fromJson(HttpUtil.AjaxPostJSONObjectString(url, getUsers, null), ChannelStatusInfo.class);
            String ip = getLocalIpAddress();
            StringBuilder replies = new StringBuilder();
            for (ChannelStatusInfo.ResultBean.UsersBean user : info.getResult().getUsers()) {
                if (ip.equals(user.getIpAddress())) {
                    JSONObject stopSession = new JSONObject().put("id", info.getId()).put("jsonrpc", "2.0")
                            .put("method", "Tombea.StopSession")
                            .put("params", new JSONObject().put("SessionId", user.getSessionId()));
                    replies.append(HttpUtil.AjaxPostJSONObjectString(url, stopSession, null));
                }
            }
            return replies.toString();
        }).subscribeOn(Schedulers.io()).subscribe(
                reply -> Log.d(TAG, "setUserOff: reply = " + reply),
                throwable -> Log.d(TAG, "setUserOff: throwable = " + throwable.getMessage()));
    }
}
