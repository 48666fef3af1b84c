/*
 * Declares Retrofit endpoints for RxJava. Every method takes the full target address through @Url,
 * so one service instance serves any host. Each method returns an Observable that performs the
 * request when it is subscribed to.
 */
package com.britevan.eyetv.utils.net.rxjava;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 网络请求service,这里采用@Url进行动态的地址取代
 */

public interface RxRestService {

    /**
     * Map entries are appended to the URL as query parameters.
     */
    @GET
    Observable<String> get(@Url String url, @QueryMap Map<String, Object> maps);

    /**
     * 用于下载大文件
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String fileUrl, @QueryMap Map<String, Object> maps);


    @Streaming
    @GET
    Observable<ResponseBody> executeDownload(@Header("Range") String range, @Url String fileUrl);

    @FormUrlEncoded
    @POST
    Observable<String> post(@Url String url, @FieldMap Map<String, Object> maps);

    /**
     * 用于发送原始请求体数据
     */
    @POST
    Observable<String> postRaw(@Url String url, @Body RequestBody body);

    @FormUrlEncoded
    @PUT
    Observable<String> put(@Url String url, @FieldMap Map<String, Object> maps);

    /**
     * 用于发送原始请求体数据
     */
    @PUT
    Observable<String> putRaw(@Url String url, @Body RequestBody body);

    /**
     * Unlike post and put, the map here goes into the query string, not the body.
     */
    @DELETE
    Observable<String> delete(@Url String url, @QueryMap Map<String, Object> maps);


    /**
     * @param url  上传路径
     * @param part 上传的文件
     */
    @Multipart
    @POST
    Observable<String> upload(@Url String url, @Part MultipartBody.Part part);
}
