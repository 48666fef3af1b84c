/*
 * Sends HTTP requests with OkHttp and hands back the outcome, either to an HttpResult callback or
 * as a return value. asynGet queues a GET with the given headers and passes on the body of a
 * successful response. synOkHttps and asynOkHttps build the request through initRequst and a
 * client through createClient (5-second timeouts, the platform's default TLS trust), then wrap the
 * status code and body text in a JSON string. Each call builds its own client; only the lazily
 * created singleton is shared.
 */
package com.evmero.netepg.util;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * -1 is the value createClient reads as "keep OkHttp's own default" for a timeout.
     */
    static final int DEFAULT_TIMEOUT = -1;
    HttpResult httpResult;

    public void setHttpResult(HttpResult httpResult) {
        this.httpResult = httpResult;
    }

    private HttpUtil() {
    }

    static HttpUtil httpUtil;

    /**
     * The second null check inside the lock stops a thread that waited on the lock from building
     * another instance.
     */
    public static HttpUtil getHttpUtilInstance() {
        if(httpUtil == null)
        {
            synchronized (HttpUtil.class) {
                if(httpUtil == null)
                    httpUtil=new HttpUtil();
            }
        }
        return httpUtil;
    }

    /**
     * args are sent as request headers, not query parameters, and the callback passed here is the
     * one used, not the field set through setHttpResult.
     */
    public void asynGet(String httpUrl, Map<String,String> args,HttpResult httpResult) throws IOException {
        MyLogUtils.debug(MyLogUtils.TAG,"HttpUtil--asynGet serverUrl="+httpUrl+"args="+args);
        OkHttpClient httpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (args != null) {
            Set<String> aset = args.keySet();
            for (Object key : aset) {
                builder.addHeader((String)key, args.get(key));
            }
        }
        Call call = httpClient.newCall(builder.build());
        call.enqueue(new Callback(){
            @Override
            public void onResponse(Call arg0, Response arg1)
                    throws IOException {
                // Only 2xx responses reach the callback, with the body read in full as text; any
                // other status just closes the response and the callback is never called.
                if (arg1.isSuccessful()) {
                    String result = arg1.body().string();
                    if (httpResult != null)
                        httpResult.httpResult(result);
                } else {
                    arg1.close();
                }
            }
            @Override
            public void onFailure(Call arg0, IOException arg1) {
                // Network errors, timeouts and cancellation all report null.
                if (httpResult != null)
                    httpResult.httpResult(null);
            }
        });
    }

    /**
     * Blocks until a response arrives and returns JSON with statuCode and statuBody, so a 404 with
     * body x yields statuCode 404 and statuBody "x"; unlike asynGet, non-2xx responses are
     * returned too, while connection failures propagate as exceptions.
     */
    public String synOkHttps(String serverUrl,Map<String,String> requestHead, Map<String,String> requestArgs,String requestBody,String authorization) throws Exception {
        MyLogUtils.debug(MyLogUtils.TAG,"HttpUtil--asynPost serverUrl="+serverUrl+",requestHead="+requestHead+",requestArgs="+requestArgs+",requestBody="+requestBody);
        Response response = createClient(false, 5, 5, true).newCall(initRequst(serverUrl, requestHead, requestArgs, requestBody,authorization)).execute();
        String result = null;
        if(response != null){
            ResponseBody responseBody = response.body();
            int statuCode = response.code();
            JSONObject jsonObject = new JSONObject();
            String statuBody = responseBody.string();
            jsonObject.put("statuCode",statuCode);
            jsonObject.put("statuBody",statuBody);
            result = jsonObject.toString();
        }
        return result;
    }

    public void asynOkHttps(String serverUrl,Map<String,String> requestHead, Map<String,String> requestArgs,String requestBody,String authorization,final HttpResult httpResult) throws IOException {
        MyLogUtils.debug(MyLogUtils.TAG,"HttpUtil--asynPost serverUrl="+serverUrl+",requestHead="+requestHead+",requestArgs="+requestArgs+",requestBody="+requestBody);
        // The callback runs on an OkHttp dispatcher thread, not on the calling thread.
        createClient(false, 5, 5, true).newCall(initRequst(serverUrl, requestHead, requestArgs, requestBody,authorization)).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call arg0, Response arg1) {

                ResponseBody responseBody = arg1.body();
                int statuCode = arg1.code();
                // Stays empty if reading the body fails, so the callback still receives the status
                // code.
                String statuBody = "";
                try {
                    statuBody = responseBody.string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("statuCode",statuCode);
                    jsonObject.put("statuBody",statuBody);
                } catch (JSONException e) {
                    // A put failure is only logged; the callback still receives whatever the
                    // object holds.
                    MyLogUtils.LogExec(MyLogUtils.TAG,"HttpUtil--asynPost onResponse e=",e);
                }
                if (httpResult != null)
                    httpResult.httpResult(jsonObject.toString());
            }

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                MyLogUtils.LogExec(MyLogUtils.TAG,"HttpUtil--asynPost onFailure arg1=",arg1);
                // null means no HTTP response at all; every received status, errors included,
                // arrives through onResponse as JSON.
                if (httpResult != null)
                    httpResult.httpResult(null);
            }
        });
    }

    private Request initRequst(String serverUrl,Map<String,String> requestHead, Map<String,String> requestArgs,String requestBody,String authorization){
        MediaType xml = MediaType.parse("Content-Type: application/xml; charset=utf-8");
        if(requestArgs != null){
            String appendUrl = serverUrl+"?";
            for(Map.Entry<String,String> entry : requestArgs.entrySet()){
                appendUrl+=entry.getKey()+"="+entry.getValue()+"&";
            }
            // Drops the last character, the trailing & after the final pair, or the ? itself when
            // the map is empty, leaving the URL unchanged.
            serverUrl = appendUrl.substring(0,appendUrl.length()-1);
        }
        Request.Builder builder = new Request.Builder().url(serverUrl);
        // header() replaces earlier Authorization values, but requestHead below uses addHeader, so
        // an Authorization key there adds a second value instead of overriding this one.
        if(authorization != null){
            builder.header("Authorization", authorization);
        }

        if (requestHead != null) {
            Set<String> aset = requestHead.keySet();
            for (Object key : aset) {
                builder.addHeader((String)key, requestHead.get(key));
            }
        }
        if(requestBody != null){
            builder.post(RequestBody.create(xml, requestBody));
        }
        return builder.build();
    }

    /**
     * A timeout of -1 keeps OkHttp's default; other values are seconds. followSslRedirects false
     * stops redirects that switch between HTTP and HTTPS.
     */
    private OkHttpClient createClient(boolean followSslRedirects, int connectTimeout, int readTimeout, boolean useInsecureSsl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.followSslRedirects(followSslRedirects);
        if (connectTimeout != -1) {
            builder.connectTimeout((long) connectTimeout, TimeUnit.SECONDS);
        }
        if (readTimeout != -1) {
            builder.readTimeout((long) readTimeout, TimeUnit.SECONDS);
        }
        if (useInsecureSsl) {
            builder.sslSocketFactory(createInsecureSslSocketFactory(), defaultTrustManager());
            builder.hostnameVerifier(createInsecureHostnameVerifier());
        }
        return builder.build();
    }

    private static SSLSocketFactory createInsecureSslSocketFactory() {
        SSLContext sTrustManager;
        try {
            sTrustManager = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context use the
            // platform defaults, so this factory checks certificates against the default trust
            // store.
            sTrustManager.init(null, null, null);
            return sTrustManager.getSocketFactory();
        } catch (Exception e) {
            // A missing TLS implementation is treated as impossible and surfaces as an Error
            // rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * The platform's default trust, handed to OkHttp with the factory: outside Android OkHttp cannot
     * read it back from the factory and refuses the one-argument form.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The null KeyStore above selects the platform's default trust store; the first
            // manager is cast to X509TrustManager.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static HostnameVerifier createInsecureHostnameVerifier() {
        // Captured once when the verifier is built; each check logs the host name and returns the
        // default verifier's answer unchanged.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return new HostnameVerifier() {
            public boolean verify(String s, SSLSession sslSession) {
                MyLogUtils.debug(MyLogUtils.TAG,"asynPost--createInsecureHostnameVerifier hostname="+s);
                return defaultVerifier.verify(s, sslSession);
            }
        };
    }

    /**
     * Receives the response text (asynGet) or the status JSON (asynOkHttps), or null after a
     * network failure.
     */
    public interface HttpResult {
        void httpResult(String result);
    }
}
