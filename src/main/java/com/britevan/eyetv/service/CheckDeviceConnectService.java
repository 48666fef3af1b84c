/*
 * Runs a started, unbound service that pings the current device's network address every 20 seconds
 * and drops that device when it stops answering. onStartCommand begins the polling chain. Each
 * tick first runs a quick ping and runs a longer one only when the quick one fails. If both fail,
 * the device is removed from the discovered devices in Globals and the current device is cleared.
 * The subscription is kept in a CompositeDisposable that onCreate creates and onDestroy clears.
 */
package com.britevan.eyetv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CheckDeviceConnectService extends Service {

    private static final String TAG = "CheckDeviceConnect";
    private CompositeDisposable compositeDisposable;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // Created here so it exists before onStartCommand adds the polling subscription to it.
        compositeDisposable = new CompositeDisposable();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        // Every start command builds and adds a new polling chain, so several start commands
        // before a destroy leave several chains running side by side.
        isNodeReachable();
        // START_STICKY asks the system to recreate the service if it is killed, which restarts
        // polling through a new start command.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes every subscription added so far, which stops the interval and any further
        // pings.
        compositeDisposable.clear();
        Log.d(TAG, "onDestroy: ");

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start commands.
        return null;
    }

    public void isNodeReachable() {

        // The first tick fires at once and then every 20 seconds; observeOn moves the blocking
        // ping calls onto the io scheduler.
        Disposable subscribe = Observable.interval(0, 20, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(Long aLong) throws Exception {
                        // Quick probe: one echo request with a 2-second deadline.
                        return ping(1, 2);
                    }
                }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean haveDevice) throws Exception {
                        if (!haveDevice) {
                            // Slower second check, run only after the quick probe failed: up to 10
                            // echo requests within a 4-second deadline.
                            return Observable.just(ping(10, 4));
                        }
                        return Observable.just(true);
                    }
                }).doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Reached with false only when both probes failed, or when there was no
                        // current device at all.
                        if (!aBoolean) {
                            Globals.removeDiscoveredDevice(Globals.getCurrentDevice(), true);
                            Globals.setCurrentDevice(null, false);
                        }
                    }
                })
                .retry()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.d(TAG, "accept: haveDevice = " + aBoolean);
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
     * Returns false without running anything when there is no current device. Otherwise it runs
     * the system ping command and reports whether its exit code was 0, blocking the calling thread
     * until the process ends.
     */
    private boolean ping(int times, int timeOutSecond) throws Exception {
        EyeTVDevice currentDevice = Globals.getCurrentDevice();
        if (currentDevice == null) {
            return false;
        }
        Log.d(TAG, "--ping: times = " + times + " --timeOutSecond = " + timeOutSecond);

        String url = EyeTVDeviceNetwork.getAddress(currentDevice);
        String command = "ping -c " + times + " -w " + timeOutSecond + " " + url;

        long startTime = System.currentTimeMillis();
        // The command is split on spaces by exec, so e.g. times 1 and timeOutSecond 2 give "ping
        // -c 1 -w 2 <address>".
        Process process = Runtime.getRuntime().exec(command);
        int exitValue;
        try {
            exitValue = process.waitFor();
        } finally {
            // The finally block destroys the process and closes its three streams even if waitFor
            // throws, so no pipes stay open.
            process.destroy();
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();
        }
        long endTime = System.currentTimeMillis();
        // Elapsed time in seconds to three places, e.g. 1500 ms is logged as "spend = 1.500".
        Log.d(TAG, String.format("--ping: spend = %.3f", (endTime - startTime) / 1000f));
        if (exitValue != 0) {
            Log.e(TAG, String.format("PING FAILURE for device %s", currentDevice.getDeviceName()));
            return false;
        }
        Log.d(TAG, String.format("PING device %s succeeded", currentDevice.getDeviceName()));

        return true;
    }


}
