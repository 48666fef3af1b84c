/*
 * Lists the ".ts" files in the pub/record folder of an SMB share with jcifs and wraps each one as
 * a NasRecording. The result is held in the static mNasRecordings list. That list is refreshed by
 * a direct call, by a task handed to ThreadManager, or by an RxJava chain that scans on the io
 * scheduler and reports to a ScheduleListListener on the Android main thread. Every path replaces
 * the whole list rather than changing it in place.
 */
package com.britevan.eyetv.recordings;

import android.util.Log;

import com.evmero.util.ThreadManager;
import com.evmero.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

public class NasRecordings {

    public static final String TAG = "NasRecordings";
    public static final String  smbUrl =  "smb://%s/pub/record/";
    /**
     * Shared static cache. It is written from a ThreadManager thread by updateRecordingsNas and
     * from the main thread by getLastList.
     */
    public static List<NasRecording> mNasRecordings = new ArrayList<>();

    /**
     * Any Exception while connecting or listing is printed, and the entries gathered so far are
     * returned. A failed scan therefore yields a partial or empty list, never null.
     */
    public static List<NasRecording> getNasRecordingsList(String ip, String username, String psw) {
        List<NasRecording> recordings = new ArrayList<>();
        NtlmPasswordAuthentication[] auth = new NtlmPasswordAuthentication[1];
        // Fixed NAS account; the username/psw arguments are not used
        auth[0] = new NtlmPasswordAuthentication(ip, "root", "PASSWORD_PLACEHOLDER");
        String url = String.format(smbUrl, ip);
        final SmbFile[] files = new SmbFile[]{null};
        try {
            files[0] = new SmbFile(url, auth[0]);
            // Lists only one level. Subdirectories are logged and not searched.
            for (SmbFile dir : files[0].listFiles()) {
                if (dir.isDirectory()) {
                    LogUtils.debug(TAG, "NasRecordings---Fragment---dir= " + dir);
                } else {
                    // The extension test runs on the full URL string, while the "._" test runs on
                    // the bare file name.
                    if (dir.toString().endsWith(".ts") && !dir.getName().startsWith("._")) {
                        NasRecording recording = new NasRecording();
                        recording.setFileName(dir.getName());
                        recording.setFilePath(dir.toString());
                        // Duration is the difference between the two file timestamps. A file
                        // created at t and last modified 90,000 ms later gets 90,000.
                        recording.setDuration(dir.lastModified() - dir.createTime());
                        recording.setCreateDate(dir.getDate());
                        Log.d(TAG, "getNasRecordingsList: create time = " + dir.createTime());
                        Log.d(TAG, "getNasRecordingsList: last time = " + dir.lastModified());
                        Log.d(TAG, "getNasRecordingsList: last time = " + dir.getName());
                        recordings.add(recording);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  recordings;
    }

    public static void updateRecordingsNas(String ip, String username, String psw){
        mNasRecordings = getNasRecordingsList(ip, username, psw);
    }

    /**
     * Returns at once. mNasRecordings is replaced only when the ThreadManager task finishes, so an
     * immediate getNasRecordings() still sees the old list.
     */
    public static void updateNasRecordings(final String ip, final String username, final String psw){
        ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
            @Override
            public void run() {
                updateRecordingsNas(ip, username, psw);
            }
        });

    }


    /**
     * Returns the cached list object itself, which may be replaced by a later refresh at any time.
     */
    public static List<NasRecording> getNasRecordings() {
        return mNasRecordings;
    }

    /**
     * Passes null credentials, which the scan does not read. On success the cache is replaced and
     * the listener gets the new list on the main thread. If anything escapes the mapping or the
     * success consumer, the listener gets the previously cached list instead.
     */
    public static void getLastList(String host, ScheduleListListener listListener) {
        Observable.just(host).map(new Function<String, List<NasRecording>>() {
            @Override
            public List<NasRecording> apply(String host1) throws Exception {
                List<NasRecording> nasRecordings = getNasRecordingsList(host1, null, null);
                return nasRecordings;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<List<NasRecording>>() {
                            @Override
                            public void accept(List<NasRecording> nasRecordings) throws Exception {
                                mNasRecordings = nasRecordings;
                                listListener.lastList(nasRecordings);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                                listListener.lastList(mNasRecordings);
                            }
                        });
    }

    /**
     * Called once per getLastList, on the Android main thread, with either the fresh list or the
     * previous one.
     */
    public interface ScheduleListListener{
        void lastList(List<NasRecording> recordings);
    }
}
