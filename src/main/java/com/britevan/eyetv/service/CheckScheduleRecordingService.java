/*
 * Watches a JSON-RPC users list and the current device's recording schedule, and ends a user's
 * session when a scheduled recording is about to start. Binding starts a chain that polls every 10
 * seconds. When exactly two users are listed, it fetches the schedule list and checks its first
 * entry against the current time and this phone's local IP. It then notifies the bound client
 * through Callback and sends StopSession for that user. getUsers stores the users array and
 * response id in fields that the later steps read, so it must run first on each tick. A second
 * chain, startCheckDrabRecordingTuner, polls recording status every 15 seconds and forcibly stops
 * a recording session that no listed user owns. Both chains live in a CompositeDisposable that
 * onDestroy disposes.
 */
package com.britevan.eyetv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.utils.DateUtils;
import com.britevan.eyetv.utils.RxUtils;
import com.britevan.eyetv.utils.TunerUtils;
import com.britevan.eyetv.utils.schedule.ScheduleHelper;
import com.evmero.bean.ScheduleRecordingBean;
import com.evmero.netepg.util.DateUtil;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class CheckScheduleRecordingService extends Service {
    private static final String TAG = "CheckScheduleRecording";
    private CompositeDisposable compositeDisposable;
    /**
     * The id from the last successful GetUsers response; setUserOff echoes it in its StopSession
     * request.
     */
    private int id;
    /**
     * Users array from the last successful getUsers call, null until one succeeds; filters and
     * maps on other threads read it after getUsers refreshes it.
     */
    private JSONArray userArray;
    /**
     * Reused by convertList, which clears it on every call, so each call returns the same list
     * instance with new contents.
     */
    private List<ScheduleRecordingBean> recordingBeanList;


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "--onBind");
        // Polling starts on each bind, and every bind adds another chain.
        startCheckTuner();
        // A client in the same process casts the returned binder to Binder and calls getMyService
        // to reach setCallback.
        return new Binder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class Binder extends android.os.Binder {
        public CheckScheduleRecordingService getMyService() {
            // Returns the running service instance itself, not a proxy, since the client shares
            // this process.
            return CheckScheduleRecordingService.this;
        }
    }

    public interface Callback {
        /**
         * Receives a user-facing message; map2 calls it on the main thread.
         */
        void onDataChange(String data);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        compositeDisposable = new CompositeDisposable();
        recordingBeanList = new ArrayList<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");

        // Start commands do nothing beyond the log; polling only begins from onBind.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose stops both chains, and the composite then disposes anything added to it later.
        compositeDisposable.dispose();
        Log.d(TAG, "onDestroy: ");

    }


    public void startCheckTuner() {

        // The first tick fires after 10 seconds and then every 10 seconds; observeOn moves the
        // blocking HTTP calls onto the io scheduler.
        Disposable subscribe = Flowable.interval(10, 10, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        // getUsers returns -1 on any failure, so failed requests never pass; only
                        // a count of exactly 2 continues.
                        int users = getUsers();
                        Log.d(TAG, " --filter1 current users = " + users);
                        return users == 2;
                    }
                })
                .flatMap(new Function<Long, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(Long aLong) throws Exception {
                        Log.d(TAG, " --flatMap1 getScheduleList");
                        // On failure getScheduleList yields "", which convertList cannot parse, so
                        // the next filter sees an empty list and drops the tick.
                        return getScheduleList();
                    }
                })
                .map(new Function<String, List<ScheduleRecordingBean>>() {
                    @Override
                    public List<ScheduleRecordingBean> apply(String listRS) throws Exception {
                        Log.d(TAG, " --map1 convertList");
                        return convertList(listRS);
                    }
                })
                .filter(new Predicate<List<ScheduleRecordingBean>>() {
                    @Override
                    public boolean test(List<ScheduleRecordingBean> scheduleRecordingBeans) throws Exception {
                        int size = scheduleRecordingBeans.size();
                        Log.d(TAG, " --filter2 ScheduleList size = " + size);

                        boolean startDrabRecording = false;


                        if (size >= 1) {

                            // Only the entry at index 0 is examined; later entries are ignored
                            // this tick.
                            ScheduleRecordingBean recordingBean = scheduleRecordingBeans.get(0);
                            //0 is the first one
                            String startRecordDate = recordingBean.getDate();
                            String startRecordTime = recordingBean.getStartTime();
                            Log.d(TAG, " --filter2 ScheduleList startRecordDate = " + startRecordDate);
                            Log.d(TAG, " --filter2 ScheduleList startRecordTime 12H = " + startRecordTime);
                            // The 12-hour start time is converted to 24-hour form and then joined
                            // to the date with a single space, giving the string getDatePoor
                            // compares with now.
                            startRecordTime = DateUtil.convert12HTo24H(startRecordTime.trim());
                            Log.d(TAG, " --filter2 ScheduleList startRecordTime 24H = " + startRecordTime);
                            startRecordTime = startRecordDate + " " + startRecordTime;
                            Log.d(TAG, " --filter2 ScheduleList startRecordTime = " + startRecordTime);

                            int minsPoor = DateUtils.getDatePoor(startRecordTime);
                            Log.d(TAG, " --filter2 ScheduleList minsPoor = " + minsPoor);
                            // The sign of getDatePoor's result is dropped, so e.g. -59 and 59 both
                            // pass while 60 and -60 do not.
                            if (Math.abs(minsPoor) < 60) {
                                //recording schedule arrive

                                int length = userArray.length();
                                // userArray here is the one getUsers filled in the first filter of
                                // this same tick.
                                for (int i = 0; i < length; i++) {

                                    JSONObject object = userArray.getJSONObject(i);
                                    String ip = object.getString("IpAddress");
                                    if (ip != null) {
                                        // The match is this phone's local IP against each user's
                                        // IpAddress; the first match is enough to pass the list
                                        // on.
                                        if (TunerUtils.getLocalIpAddress().equals(ip)) {
                                            startDrabRecording = true;
                                            Log.d(TAG, " --filter2 ScheduleList need tuner");
                                            break;
                                        }
                                    }
                                }


                            }

                        }

                        return startDrabRecording;

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<ScheduleRecordingBean>, String>() {
                    @Override
                    public String apply(List<ScheduleRecordingBean> scheduleRecordingBeans) throws Exception {
                        Log.d(TAG, " --map2 get app users");
                        // Stays "" if no user's IpAddress matches the local IP, and the empty id
                        // is still sent to setUserOff.
                        String sessionId = "";

                        int length = userArray.length();
                        for (int i = 0; i < length; i++) {

                            JSONObject object = userArray.getJSONObject(i);
                            String ip = object.getString("IpAddress");
                            if (ip != null) {
                                if (TunerUtils.getLocalIpAddress().equals(ip)) {
                                    Log.d(TAG, " --map2 callback");
                                    // Runs on the main thread because of the preceding observeOn,
                                    // and expects setCallback to have been called before this
                                    // point.
                                    callback.onDataChange("Schedule Recording is starting.\nNo tuners available");//callback

                                    // The SessionId of the user whose IP matched becomes the
                                    // session to stop.
                                    sessionId = object.getString("SessionId");
                                    break;
                                }
                            }
                        }

                        return sessionId;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(String sessionId) throws Exception {
                        // The preceding observeOn returns this network call to the io scheduler,
                        // off the main thread.
                        return setUserOff(sessionId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // s is the StopSession response body, or "" when the request failed.
                        Log.d(TAG, "accept: s = " + s);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                    }
                });


        compositeDisposable.add(subscribe);

    }


    /**
     * Polls recording status and stops one recording session per tick whose session id matches no
     * listed user's SessionId.
     */
    private void startCheckDrabRecordingTuner() {

        // The first tick fires at once and then every 15 seconds.
        Disposable subscribe = Flowable.interval(0, 15, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Long, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(Long aLong) throws Exception {
                        return getScheduleRecordingList();
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // Drops "" from failed status requests before parsing.
                        return !TextUtils.isEmpty(s);
                    }
                })
                .map(new Function<String, List<String>>() {
                    @Override
                    public List<String> apply(String s) throws Exception {
                        //RList is not empty


                        Log.d(TAG, " --map1 parseScheduleRecordingSession s = " + s);

                        // Yields an empty list when the body is not the expected JSON; the next
                        // filter then drops it.
                        List<String> scheduleRecordingSession = parseScheduleRecordingSession(s);

                        return scheduleRecordingSession;
                    }
                })
                .filter(new Predicate<List<String>>() {
                    @Override
                    public boolean test(List<String> sessions) throws Exception {
                        return sessions.size() > 0;
                    }
                })
                .flatMap(new Function<List<String>, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(List<String> sessions) throws Exception {

                        //RList List is not empty and size > 0
                        getUsers();
                        // getUsers is called just above only to refresh userArray; if it fails,
                        // userArray keeps its previous value, or stays null if none succeeded.
                        int length = userArray.length();

                        List<String> appSessions = new ArrayList<>();

                        for (int i = 0; i < length; i++) {
                            JSONObject object = userArray.getJSONObject(i);
                            String session = object.getString("SessionId");
                            Log.d(TAG, "apply: session = " + session);
                            appSessions.add(session);
                        }

                        for (String recordingSession : sessions) {

                            //recordingSession 在appSessions裡面找不到，所有要tuner off
                            Log.d(TAG, "apply: recordingSession = " + recordingSession);
                            // Only the first unmatched session is stopped in a tick; any others
                            // are stopped on later ticks if they are still running.
                            if (!appSessions.contains(recordingSession)) {
                                Log.d(TAG, "apply: contains false ");
                                return setScheduleRecordingOff(recordingSession);
                            }
                        }

                        // "" when every recording session belongs to a listed user.
                        return Flowable.just("");
                    }
                })
                .retry()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.d(TAG, "accept: s = " + s);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                    }
                });


        compositeDisposable.add(subscribe);


    }


    /**
     * Posts a GetUsers JSON-RPC call to RouteSharedPrefrence.HOST and returns the number of users.
     * It stores the response id and Users array in fields as side effects. It returns -1 on any
     * failure and leaves the fields unchanged.
     */
    public int getUsers() {
        String host = "http://" + RouteSharedPrefrence.HOST + "/jsonrpc";

        String jsonRpc = "{\"id\":1,\"jsonrpc\":\"2.0\",\"method\":\"Tombea.GetUsers\"}";
        MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
        Request request = new Request.Builder()
                .header("Connection", "Close")
                .url(host)
                .post(RequestBody.create(mediaType, jsonRpc))
                .build();
        try {
            // string() reads the whole body. A network error, a missing result or Users, or a
            // non-JSON body all throw and land in the catch.
            String s = RxUtils.getOkHttpClientInstance().newCall(request).execute().body().string();

            JSONObject object = new JSONObject(s);
            JSONObject result = object.getJSONObject("result");
            JSONArray usersArray = result.getJSONArray("Users");
            // id is stored before userArray, so a response lacking an int id leaves userArray at
            // its previous value.
            id = object.getInt("id");
            userArray = usersArray;
            int length = usersArray.length();

            return length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Sends a StopSession call for sessionId, reusing the id from the last getUsers. It returns a
     * one-item Flowable with the response body, or "" on failure, so downstream never sees this
     * request's error.
     */
    public Publisher<String> setUserOff(String sessionId) {
        String host = "http://" + RouteSharedPrefrence.HOST + "/jsonrpc";
        // The session id is placed directly between quotes in the JSON text.
        String jsonRpc = "{\"id\":" + id + ",\"jsonrpc\":\"2.0\",\"method\":\"Tombea.StopSession\",\"params\":{\"SessionId\":\"" + sessionId + "\"}}";
        MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
        Request request = new Request.Builder()
                .header("Connection", "Close")
                .url(host)
                .post(RequestBody.create(mediaType, jsonRpc))
                .build();
        try {
            String s = RxUtils.getOkHttpClientInstance().newCall(request).execute().body().string();
            return Flowable.just(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Flowable.just("");
    }

    /**
     * Fetches the schedule list from the current device at the ScheduleHelper.RLIST path. The
     * request runs synchronously on the calling thread, and the result is wrapped in a one-item
     * Flowable, which is "" on failure.
     */
    public Publisher<String> getScheduleList() {
        String host = EyeTVDeviceNetwork.getAddress(Globals.getCurrentDevice());
        String url = "http://" + host + ScheduleHelper.RLIST;
        Request request = new Request.Builder()
                .header("Connection", "Close")
                .url(url)
                .build();
        try {
            String s = RxUtils.getOkHttpClientInstance().newCall(request).execute().body().string();
            return Flowable.just(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Flowable.just("");
    }


    /**
     * Fetches recording status from the current device at the ScheduleHelper.RSTATUS path. It runs
     * synchronously and returns the body, or "" on failure.
     */
    public Publisher<String> getScheduleRecordingList() {
        String host = EyeTVDeviceNetwork.getAddress(Globals.getCurrentDevice());

        String url = "http://" + host + ScheduleHelper.RSTATUS;

        Request request = new Request.Builder()
                .header("Connection", "Close")
                .url(url)
                .build();
        try {
            String s = RxUtils.getOkHttpClientInstance().newCall(request).execute().body().string();
            return Flowable.just(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Flowable.just("");
    }

    /**
     * Posts to /ForciblyStop on port 58080 of the current device to stop the given recording
     * session. It returns the body, or "" on failure.
     */
    public Publisher<String> setScheduleRecordingOff(String session) {
        String host = EyeTVDeviceNetwork.getAddress(Globals.getCurrentDevice());
        host = host + ":58080";

        String url = "http://" + host + "/ForciblyStop";

        // The body is a blank line, then "Session:" and the id, then a blank line, each ending in
        // CRLF.
        String jsonRpc = "\r\n" +
                "Session:" + session + "\r\n" +
                "\r\n";
        MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
        Request request = new Request.Builder()
                .header("Connection", "Close")
                .url(url)
                .post(RequestBody.create(mediaType, jsonRpc))
                .build();
        try {
            String s = RxUtils.getOkHttpClientInstance().newCall(request).execute().body().string();
            return Flowable.just(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Flowable.just("");
    }

    /**
     * Turns a schedule-list response into beans, taking each JSON key from a string resource. A
     * JSONException anywhere stops parsing and returns whatever entries were added before it, or
     * an empty list if the body was not JSON.
     */
    public List<ScheduleRecordingBean> convertList(String response) {

        recordingBeanList.clear();
        try {
            JSONObject responseJson = new JSONObject(response);
            JSONArray result = responseJson.getJSONArray("result");

            int size = result.length();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    JSONObject object = (JSONObject) result.get(i);
                    ScheduleRecordingBean scheduleRecording = new ScheduleRecordingBean();
                    // The getString calls here use this service as the Context to look up the key
                    // names.
                    scheduleRecording.setrListFlag(object.getString(getString(R.string.recording_schedule_bean_flag)));
                    scheduleRecording.setRepeat(object.getString(getString(R.string.recording_schedule_bean_repeat)));
                    scheduleRecording.setChannel(object.getString(getString(R.string.recording_schedule_bean_channel)));
                    scheduleRecording.setDuration(object.getInt(getString(R.string.recording_schedule_bean_min)));
                    scheduleRecording.setWeeks(object.getInt(getString(R.string.recording_schedule_bean_week)));
                    scheduleRecording.setYears(object.getInt(getString(R.string.recording_schedule_bean_year)));
                    scheduleRecording.setTime(object.getString(getString(R.string.recording_schedule_bean_time)));
                    recordingBeanList.add(scheduleRecording);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return recordingBeanList;
    }


    /**
     * Collects the session id of each entry in the response's result array, in order. It is
     * static, so it looks up the key through the application context. On a JSONException it
     * returns the ids gathered so far.
     */
    public static List<String> parseScheduleRecordingSession(String response) {
        List<String> sessions = new ArrayList<>();
        try {
            JSONObject responseJson = new JSONObject(response);
            JSONArray result = responseJson.getJSONArray("result");

            int size = result.length();
            GlobalUtils.debug(GlobalUtils.TAG, "CheckScheduleRecording--setupRecordingsList size = " + size);
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    JSONObject object = (JSONObject) result.get(i);
                    String session = object.getString(EyeTVApp.getAppContext().getString(R.string.recording_schedule_bean_session));
                    sessions.add(session);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sessions;
    }

}
