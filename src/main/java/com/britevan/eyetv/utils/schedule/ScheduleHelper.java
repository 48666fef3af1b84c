/*
 * Sends schedule requests over HTTP on port 58080 to the address of the currently selected device.
 * Each public method first refreshes the host, then builds an RxJava stream that makes its calls
 * on io threads and delivers results on the main thread. There the results go to CallbackManager
 * callbacks or are shown as toasts. Every subscription joins one shared CompositeDisposable, so
 * disposable() ends pending requests and both ten-second polling loops together. The
 * recording-status poll also checks each active recording against the device's user sessions and
 * asks the device to stop any recording whose session is not listed.
 */
package com.britevan.eyetv.utils.schedule;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.RxUtils;
import com.britevan.eyetv.utils.callback.CallbackManager;
import com.britevan.eyetv.utils.callback.CallbackType;
import com.britevan.eyetv.utils.net.rxjava.RxRestClient;
import com.evmero.util.GlobalUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleHelper {

    /**
     * Mutable static that updateHost() overwrites at the start of each public call. It keeps its
     * last value when no device is selected.
     */
    private static String HOST = "192.168.0.1";
    private static String PORT = ":58080";
    private static final String TAG = "ScheduleHelper";

    public static final String TIME_RECORD = PORT + "/timerecord";
    public static final String DEL_INFO = PORT + "/DelInfo";
    public static final String RSTATUS = PORT + "/rstatus";
    public static final String RLIST = PORT + "/RList";
    public static final String FORCIBLY_STOP = PORT + "/ForciblyStop";

    /**
     * clear() disposes every held subscription but leaves the container usable, so later calls can
     * add to it again.
     */
    private static final CompositeDisposable COMPOSITE_DISPOSABLE = new CompositeDisposable();

    public static void disposable() {
        COMPOSITE_DISPOSABLE.clear();
    }

    public static void addSchedules(final List<String> recordParams) {
        updateHost();
        final int recordSize = recordParams.size();
        // A one-element array so the inner callbacks can set it. It becomes true once any reply
        // lacks "successful".
        final boolean[] failed = {false};
        // Each parameter is posted as its own request. flatMap merges the replies, so they can
        // arrive in any order.
        Disposable disposable = Observable.fromArray(recordParams.toArray(new String[recordParams.size()]))
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String param) throws Exception {
                                GlobalUtils.debug(TAG, "apply: param = " + param);
                        return RxRestClient.builder().url("http://" + HOST + TIME_RECORD).raw(param).build().post();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                                GlobalUtils.debug(TAG, "--addSchedules --accept: result = " + result);
                        // The popup is hidden on every reply, not once per batch.
                        CallbackManager.getInstance().getCallback(CallbackType.POPUP_HIDE).executeCallback(null);
                        if (!result.contains("successful")) {
                            failed[0] = true;
                        }
                        // For a single schedule the success toast shows here. For a batch the
                        // summary toast shows at completion. A "conflict" reply that is not a
                        // single success toasts in both cases.
                        if(result.contains("successful") && recordSize == 1){
                            Toast.makeText(EyeTVApp.getAppContext(), "Add successful.", Toast.LENGTH_SHORT).show();
                        }else if(result.contains("conflict")){
                            Toast.makeText(EyeTVApp.getAppContext(), "The device has schedule recording during this time period，you can postpone the start of schedule recording .", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends the whole stream, so the completion action does not run
                        // and no summary toast follows.
                        CallbackManager.getInstance().getCallback(CallbackType.POPUP_HIDE).executeCallback(null);
                        Toast.makeText(EyeTVApp.getAppContext(), "Add schedule failed.", Toast.LENGTH_SHORT).show();
                                GlobalUtils.debug(TAG, "--addSchedules --accept: throwable = " + throwable.toString());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // An empty list completes at once and reaches this branch, so it reports
                        // "Add successful.".
                        if (recordSize != 1) {
                            Toast.makeText(EyeTVApp.getAppContext(), failed[0] ? "Add schedule failed." : "Add successful.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    public static void deleteSchedules(String param) {
        updateHost();
        // The body is one header-style line ending in CRLF. For example, param "3" posts
        // "RListFlag:3\r\n".
        String raw = "RListFlag:" + param + "\r\n";
        Disposable disposable = RxRestClient.builder().url("http://" + HOST + DEL_INFO).raw(raw).build()
                .post()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        GlobalUtils.debug(TAG, "--deleteSchedules --accept: result = " + result);
                        // Reports true whatever the reply text says. Only an error in the stream
                        // reports false.
                        CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_DELETE).executeCallback(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_DELETE).executeCallback(false);
                                GlobalUtils.debug(TAG, "--deleteSchedules --accept: throwable = " + throwable.getMessage());
                    }
                });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    /**
     * 向设备发送 {"RecordCmd":2,"Type":3} 录制命令（post）
     */
    public static void pauseSchedules(String session) {
        updateHost();
        // A Session line, then the JSON command ending in '#', then a blank line.
        String recordParams = "\r\nSession:" + session + "\r\nRecordParams:{\"RecordCmd\":2,\"Type\":3}#\r\n\r\n";
        Disposable disposable = RxRestClient
                .builder()
                .url("http://" + HOST + TIME_RECORD)
                .raw(recordParams)
                .build()
                .post()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                                // The reply is only logged. Success is signalled by the completion
                                // action below.
                                GlobalUtils.debug(TAG, "--pauseSchedules --accept: result = " + result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_PAUSE).executeCallback(false);
                                GlobalUtils.debug(TAG, "--pauseSchedules --accept: throwable = " + throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs only if the request completes without error, so pause reports true
                        // or false exactly once.
                        CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_PAUSE).executeCallback(true);
                    }
                });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    public static void getScheduleList() {
        updateHost();
        // Emits at once and then every 10 seconds, and each tick issues a fresh GET. The first
        // error ends polling for good, and the list callback then receives null.
        Disposable disposable = Observable.interval(0, 10, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Long aLong) throws Exception {
                        return RxRestClient.builder()
                                .url("http://" + HOST + RLIST)
                                .build()
                                .get();
                    }
                })
                .map(new Function<String, List<ScheduleBean>>() {
                    @Override
                    public List<ScheduleBean> apply(String json) throws Exception {
                                GlobalUtils.debug(GlobalUtils.TAG, "ScheduleHelper--getScheduleList --map result = " + json);
                        return ScheduleRecordingUtils.parseScheduleBeanArray(json);
                    }
                })
                .map(new Function<List<ScheduleBean>, List<ListItem>>() {
                    @Override
                    public List<ListItem> apply(List<ScheduleBean> list) throws Exception {
                                GlobalUtils.debug(GlobalUtils.TAG, "ScheduleHelper--getScheduleList --map ScheduleBean List = " + list.size());
                        return ScheduleRecordingUtils.parseScheduleList(list);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ListItem>>() {
                    @Override
                    public void accept(List<ListItem> item) throws Exception {
                        GlobalUtils.debug(GlobalUtils.TAG, "ScheduleHelper--getScheduleList --accept: item = " + item.size());
                        CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_GET_LIST).executeCallback(item);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        GlobalUtils.debug(GlobalUtils.TAG, "ScheduleHelper--getScheduleList --accept: throwable = " + throwable.getMessage());
                        CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_GET_LIST).executeCallback(null);
                    }
                });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    public static void getScheduleRecordingList() {
        updateHost();
        // Same polling shape as getScheduleList. The first error ends it, and the callback gets
        // null.
        Disposable disposable = Observable.interval(0, 10, TimeUnit.SECONDS)
                .flatMap(aLong -> RxRestClient.builder()
                        .url("http://" + HOST + RSTATUS)
                        .build()
                        .get())
                .map(json -> ScheduleRecordingUtils.parseScheduleRecordingBeanArray(json))
                .flatMap(beans -> getCorretList(beans))
                .map(beans -> ScheduleRecordingUtils.parseScheduleRecordingList(beans))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    GlobalUtils.debug(GlobalUtils.TAG, "ScheduleHelper--getScheduleRecordingList --accept: result = " + result.size());
                    CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_GET_RECORD_LIST).executeCallback(result);
                }, throwable -> {
                    GlobalUtils.debug(GlobalUtils.TAG, "ScheduleHelper--getScheduleRecordingList --accept: throwable = " + throwable.getMessage());
                    CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_GET_RECORD_LIST).executeCallback(null);
                });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    private static Observable<List<ScheduleRecordingBean>> getCorretList(List<ScheduleRecordingBean> list) {
        // An empty status list skips the session lookup and passes through as is.
        if (list.size() == 0) {
            return Observable.just(list);
        }
        // A blocking HTTP call on the stream's thread. If it fails, this poll emits nothing and
        // no recording is stopped.
        List<String> sessions = getUserSessions();
        if (sessions == null) {
            return Observable.empty();
        }
        Log.d(TAG, "apply: sessions  = " + sessions.size());
        List<ScheduleRecordingBean> items = new ArrayList<>();
        int sessionSize = sessions.size();
        int itemSize = list.size();
        String session;
        // Both sides are trimmed before comparing. The inner loop does not stop at a match, so a
        // session that appears twice among the users adds its bean twice.
        for (int i = 0; i < itemSize; i++) {
            ScheduleRecordingBean scheduleRecordingBean = list.get(i);
            session = scheduleRecordingBean.getSession().trim();
            boolean contain = false;
            for (int j = 0; j < sessionSize; j++) {
                if (TextUtils.equals(session, sessions.get(j).trim())) {
                    items.add(scheduleRecordingBean);
                    contain = true;
                }
            }
            if (!contain) {
                // Runs without waiting for a reply, so the filtered list is emitted before the
                // stop finishes.
                setScheduleRecordingOff(session);
            }
        }
        return Observable.just(items);
    }

    /**
     * Returns the SessionId of each user from a JSON-RPC 2.0 call. Any failure yields null.
     */
    private static List<String> getUserSessions() {
        List<String> sessions = new ArrayList<>();
        String url = "http://" + HOST + "/jsonrpc";
        // The body is JSON despite this media type. The Connection: Close header asks the server
        // to close the connection after the reply.
        MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
        Request httpReq = new Request.Builder()
                .header("Connection", "Close")
                .url(url)
                .post(RequestBody.create(mediaType, "{\"id\":1,\"jsonrpc\":\"2.0\",\"method\":\"Tombea.GetUsers\"}"))
                .build();
        try {
            // execute() blocks the calling thread until the reply arrives.
            Response response = RxUtils.getOkHttpClientInstance().newCall(httpReq).execute();
            String result = response.body().string();
            JSONObject object = new JSONObject(result);
            // Expects a body of the form {"result":{"Users":[{"SessionId":...}, ...]}}.
            JSONArray array = object.getJSONObject("result").getJSONArray("Users");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                sessions.add(array.getJSONObject(i).getString("SessionId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sessions;
    }

    private static void setScheduleRecordingOff(String session) {
        String url = "http://" + HOST + FORCIBLY_STOP;
        // A Session line followed by a blank line, with no command body.
        String recordParams = "\r\nSession:" + session + "\r\n\r\n";
        MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
        Request httpReq = new Request.Builder()
                .header("Connection", "Close")
                .url(url)
                .post(RequestBody.create(mediaType, recordParams))
                .build();
        try {
            // enqueue returns at once. Both outcomes are only logged, on OkHttp's callback thread.
            RxUtils.getOkHttpClientInstance().newCall(httpReq).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                            Log.d(TAG, "setScheduleRecordingOff: response = " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                            Log.d(TAG, "setScheduleRecordingOff: response = " + response.body().string());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void updateHost() {
        // With no current device HOST is left as it was, so the last known or default address is
        // used.
        EyeTVDevice currentDevice = Globals.getCurrentDevice();
        if (currentDevice != null) {
            HOST = EyeTVDeviceNetwork.getAddress(currentDevice);
        }
    }
}
