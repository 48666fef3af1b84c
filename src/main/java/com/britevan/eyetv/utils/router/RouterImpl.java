/*
 * Talks to a router at a given host over HTTP and exposes each request as an RxJava Observable
 * built through RxRestClient. Plain reads such as reboot, quality and version go straight through
 * the private get helper. The SSID list and device info drop "authorizationFail" or null replies
 * and parse the rest with RouterHelper. Wi-Fi settings are written to a local file and uploaded,
 * and update checks combine device parameters with a remote XML catalog parsed by ConvertProduct.
 * downloadFile streams a body into a file and saves the reached offset in RouterPreference under
 * the URL, so a later call can resume with a Range header.
 */
package com.britevan.eyetv.utils.router;

import android.util.Log;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.utils.net.rxjava.RxRestClient;
import com.britevan.eyetv.utils.router.bean.RalinkDeviceInfo;
import com.britevan.eyetv.utils.router.bean.WiFiBean;
import com.britevan.eyetv.utils.router.upgrade.ConvertProduct;
import com.britevan.eyetv.utils.router.upgrade.Product;
import com.britevan.eyetv.utils.router.upgrade.ProductVersion;
import com.evmero.util.FileUtil;
import com.evmero.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

import okhttp3.ResponseBody;

public class RouterImpl implements IRouter {

    public static final String TAG = "RouterImpl";

    /**
     * The JVM initialises this nested class only when getInstance first touches it, so the single
     * instance is created lazily and exactly once without explicit locking.
     */
    private static class Holder {
        private static RouterImpl INSTANCE = new RouterImpl();
    }

    public static RouterImpl getInstance() {
        return Holder.INSTANCE;
    }

    private RouterImpl() {
    }

    @Override
    public Observable<String> reboot(String hostIp) {
        return get("http://" + hostIp + "/reboot");
    }

    @Override
    public Observable<List<WiFiBean>> getSsidList(String hostIp) {
        // A null body or the literal "authorizationFail" is filtered out, so such a reply
        // completes the stream without emitting a list rather than failing it.
        return get("http://" + hostIp + "/getfile/scanfile")
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return s != null && !s.equals("authorizationFail");
                    }
                })
                .map(new Function<String, List<WiFiBean>>() {
                    @Override
                    public List<WiFiBean> apply(String s) throws Exception {
                        Log.d(LogUtils.TAG, TAG + "--getSsidList httpResponse=" + s);
                        return RouterHelper.parserSSIDList(s);
                    }
                });
    }

    @Override
    public Observable<String> getWiFiQuality(String hostIp) {
        return get("http://" + hostIp + "/getfile/quality");
    }

    @Override
    public Observable<String> wifiSetting(final String hostIp, final WiFiBean wifiBean, final String pwd) {
        final String ssid = wifiBean.getSsid();
        final String security = wifiBean.getEny();
        final StringBuilder content = new StringBuilder();
        content.append(security).append(RouterHelper.ENTER_SPLIT)
                .append(ssid).append(RouterHelper.ENTER_SPLIT);
        final String strUrl = "http://" + hostIp + "/putfile";
        final String opModeSaveFilePath = EyeTVApp.getAppContext().getFilesDir()+ File.separator+ "wificonf";
        return Observable.just(security).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) throws Exception {
                if (!security.equalsIgnoreCase("Open")) {
                    content.append(pwd).append(RouterHelper.ENTER_SPLIT);
                }

                // The write result is only logged; the upload below runs even if writing the file
                // failed.
                boolean writeStringToFile = FileUtil.writeStringToFile(opModeSaveFilePath, content.toString());
                Log.d(LogUtils.TAG, "apply: writeStringToFile ssid = " + ssid + ", security = " + security);
                Log.d(LogUtils.TAG, "apply: writeStringToFile = " + writeStringToFile);
                return RxRestClient.builder()
                        .url(strUrl)
                        .file(opModeSaveFilePath)
                        .fileName(null)
                        .build()
                        .upload();
            }
        });
    }

    @Override
    public Observable<RalinkDeviceInfo> getDeviceInfo(String hostIp) {
        // Filters replies the same way as getSsidList, so an "authorizationFail" or null reply
        // emits no device info.
        return get("http://" + hostIp + "/version")
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return s != null && !s.equals("authorizationFail");
                    }
                })
                .map(new Function<String, RalinkDeviceInfo>() {
                    @Override
                    public RalinkDeviceInfo apply(String s) throws Exception {
                        Log.d(LogUtils.TAG, TAG + "--getDeviceInfo httpResponse=" + s);
                        return RouterHelper.parserDeviceInfo(s);
                    }
                });
    }

    @Override
    public Observable<String> getVersion(String hostIp) {
        return get("http://" + hostIp + "/getfile/bkr_version");
    }

    @Override
    public Observable<ProductVersion> checkVersion(final String[] params, final String hostIp) {
        return Observable.zip(Observable.just(params), get(RouterConstant.UPGRADE_FILE_URL),
                new BiFunction<String[], String, ProductVersion>() {

                    @Override
                    public ProductVersion apply(String[] strings, String xml) throws Exception {
                        final String deviceStyle = params[0];
                        final int deviceTime = Integer.parseInt(params[1]);
                        final int currVersion = Integer.parseInt(params[2]);

                        // Products are scanned in catalog order; the first whose name equals the
                        // device style and whose first listed version is newer wins, and later
                        // versions are never examined.
                        List<Product> products = ConvertProduct.convertProduct(xml);
                        int size = products.size();
                        for (int i = 0; i < size; i++) {
                            Product product = products.get(i);
                            String name = product.getName();
                            Log.d(TAG, "---checkVersion name= " + name
                                    + ", updatedeviceStyle  =" + deviceStyle);
                            if (deviceStyle.equals(name)) {
                                List<ProductVersion> productVersions = product.getProductVersions();
                                if (productVersions.size() > 0) {
                                    ProductVersion productVersion = productVersions.get(0);
                                    String versionNumber = productVersion.getVersionNumber();
                                    // The version number is read as time_version: "1500_7" gives
                                    // updateTime 1500 and updateVersion 7.
                                    String[] split = versionNumber.split("_");
                                    int updateVersion = Integer.parseInt(split[1]);
                                    long updateTime = Long.parseLong(split[0]);
                                    Log.d(TAG, "---checkVersion  updateVersion " + updateVersion);
                                    Log.d(TAG, "---checkVersion  currVersion " + currVersion);
                                    Log.d(TAG, "---checkVersion  updateTime "  + updateTime);
                                    Log.d(TAG, "---checkVersion  deviceTime "  + deviceTime);
                                    // Either test alone suffices: with deviceTime 1400 and
                                    // currVersion 9, "1500_7" still qualifies because 1500 > 1400.
                                    if (updateTime > deviceTime || updateVersion > currVersion) {
                                        return productVersion;
                                    }
                                }
                            }
                        }
                        // No match yields a ProductVersion whose fields are all null, not an error
                        // or an empty stream.
                        return new ProductVersion();
                    }
                });
    }

    /**
     * startLength 0 starts a fresh download, and any other value is the byte offset to resume
     * from. Work runs on the io scheduler, outcomes reach the caller only through
     * downloadCallBack, and the returned Disposable cancels it.
     */
    public Disposable downloadFile(final long startLength, final String url, final File outFile, final DownloadCallBack downloadCallBack) {
        // A lone "-" requests everything from the offset, while an existing file's length closes
        // the range: startLength 1000 with a 5000-byte file sends "bytes=1000-5000".
        String suffixHeader = "-";
        if (outFile.exists()) {
            suffixHeader = "-" + outFile.length();
        }
        RxRestClient download =RxRestClient.builder().url(url).build();
        return (startLength == 0? download.download(): download.executeDownload("bytes=" + startLength+suffixHeader))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        long startPoint = startLength;
                        InputStream inputStream = null;
                        RandomAccessFile outPut = null;
                        try {
                            byte[] buf = new byte[2048];
                            long total = responseBody.contentLength();
                            inputStream = responseBody.byteStream();
                            // "rwd" mode writes content synchronously to storage on each update,
                            // so bytes already written survive an interrupted download.
                            outPut = new RandomAccessFile(outFile, "rwd");
                            // A fresh download pre-sizes the file to the body's content length,
                            // which then serves as the progress denominator; a resume keeps the
                            // existing file length.
                            if (startPoint == 0) {
                                outPut.setLength(total);
                            }
                            outPut.seek(startPoint);
                            int len = 0;
                            int currProgress = 0;
                            int progress = 0;
                            int writeProgress;
                            while ((len = inputStream.read(buf)) != -1) {
                                outPut.write(buf, 0, len);
                                startPoint += len;
                                // Progress is written bytes over file length, so 51200 of 102400
                                // gives 50. The callback fires only when the percentage is above
                                // zero and changed, so many reads within one percent report once.
                                writeProgress = (int) (startPoint * 100L / outPut.length());
                                currProgress = writeProgress;
                                if (currProgress > 0 && currProgress != progress) {
                                    downloadCallBack.onProgress(currProgress);
                                }
                                progress = currProgress;
                            }
                            downloadCallBack.onCompleted();
                        } catch (final Exception e) {
                            Log.d(TAG, e.getMessage());
                            downloadCallBack.onError(e.getMessage());
                            e.printStackTrace();
                        } finally {
                            // Remember how far the download got so it can be resumed
                            try {
                                // Runs on success and failure alike, so the stored value is the
                                // offset actually reached; getLong returns 0 for an unknown url,
                                // which maps back to a fresh download.
                                RouterPreference.setLong(url, startPoint);
                                if (outPut != null) {
                                    outPut.close();
                                }
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Handles failures before a body arrives, such as a failed
                                // request; errors while copying are caught and reported above
                                // instead.
                                downloadCallBack.onError(throwable.getMessage());
                            }
                });
    }

    /**
     * Each call builds a new RxRestClient for the URL and returns the response body as a string
     * Observable.
     */
    private Observable<String> get(String url) {
        return RxRestClient.builder().url(url)
                .build()
                .get();
    }
}
