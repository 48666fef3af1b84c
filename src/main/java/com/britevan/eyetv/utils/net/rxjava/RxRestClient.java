package com.britevan.eyetv.utils.net.rxjava;

import com.britevan.eyetv.utils.RxUtils;
import com.britevan.eyetv.utils.net.HttpMethod;
import com.britevan.eyetv.utils.net.interceptors.PublicInterceptor;

import io.reactivex.Observable;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One request to an absolute URL through RxRestService, built with builder(). The reply arrives as
 * text (get, post, upload) or as the raw body (download). Nothing is sent until the Observable is
 * subscribed to.
 */
public class RxRestClient {
    private static final Map<String, Object> NO_PARAMS = Collections.emptyMap();
    private final String mUrl;
    private final RequestBody mBody;
    private final File mFile;
    private final String mFileName;

    private RxRestClient(String url, RequestBody body, File file, String fileName) {
        mUrl = url;
        mBody = body;
        mFile = file;
        mFileName = fileName;
    }

    public static Builder builder() {
        return new Builder();
    }

    private Observable<String> request(HttpMethod method) {
        RxRestService service = ServiceHolder.SERVICE;
        switch (method) {
            case POST:
                return service.post(mUrl, NO_PARAMS);
            case POST_RAW:
                return service.postRaw(mUrl, mBody);
            case UPLOAD:
                // The file goes up as part "file", under fileName or else its own name
                RequestBody file = RequestBody.create(MediaType.parse("application/octet-stream"), mFile);
                return service.upload(mUrl, MultipartBody.Part.createFormData("file",
                        mFileName != null ? mFileName : mFile.getName(), file));
            default:
                return service.get(mUrl, NO_PARAMS);
        }
    }

    public Observable<String> get() {
        return request(HttpMethod.GET);
    }

    /**
     * Sends the raw body when one was given, else an empty form.
     */
    public Observable<String> post() {
        return request(mBody != null ? HttpMethod.POST_RAW : HttpMethod.POST);
    }

    public Observable<String> upload() {
        return request(HttpMethod.UPLOAD);
    }

    public Observable<ResponseBody> download() {
        return ServiceHolder.SERVICE.download(mUrl, NO_PARAMS);
    }

    /**
     * Downloads the part given by the Range header value, e.g. "bytes=100-".
     */
    public Observable<ResponseBody> executeDownload(String range) {
        return ServiceHolder.SERVICE.executeDownload(range, mUrl);
    }

    /**
     * Every call names an absolute URL, so the base URL is never requested.
     */
    private static final class ServiceHolder {
        private static final RxRestService SERVICE = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(RxUtils.getOkHttpClientInstance().newBuilder().addInterceptor(new PublicInterceptor()).build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RxRestService.class);
    }

    public static final class Builder {
        private String mUrl;
        private RequestBody mBody;
        private File mFile;
        private String mFileName;

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        /**
         * The request body as it is, e.g. the box's CRLF-framed commands.
         */
        public Builder raw(String raw) {
            mBody = RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), raw);
            return this;
        }

        public Builder file(String path) {
            mFile = new File(path);
            return this;
        }

        public Builder fileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        public RxRestClient build() {
            return new RxRestClient(mUrl, mBody, mFile, mFileName);
        }
    }
}
