package com.evmero.util;

import android.content.Context;

import com.britevan.eyetv.utils.RxUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

import org.json.JSONObject;

/**
 * Blocking HTTP calls to the tuner box; call them off the main thread. Each returns the reply body
 * as text, "authorizationFail" when the box answers 401, and null when the box cannot be reached
 * (httpGet and requestGet throw the IOException instead). Files go up as one multipart part named
 * "file" whose file name is the name the box stores it under.
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static final String AUTHORIZATION_FAIL = "authorizationFail";
	private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	public static String httpGet(String url, Map<String, String> headers) throws IOException {
		Request.Builder request = new Request.Builder().url(url);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.header(header.getKey(), header.getValue());
			}
		}
		return execute(request, null, null);
	}

	public static String requestGet(String url) throws IOException {
		return httpGet(url, null);
	}

	public static String uploadFileToServer(String url, String fileName, String filePath, String user, String pwd) {
		return upload(url, fileName, RequestBody.create(OCTET_STREAM, new File(filePath)), user, pwd);
	}

	/**
	 * Uploads the local file at filePath, stored on the box as remotePath.
	 */
	public static String uploadAssetsFileToServer(Context context, String url, String remotePath, String filePath, String user, String pwd) {
		return uploadFileToServer(url, remotePath, filePath, user, pwd);
	}

	/**
	 * Uploads the app asset named fileName under the same name.
	 */
	public static String sendFileToServier(Context context, String url, String fileName, String user, String pwd) {
		try (InputStream in = context.getAssets().open(fileName)) {
			return upload(url, fileName, RequestBody.create(OCTET_STREAM, Okio.buffer(Okio.source(in)).readByteArray()), user, pwd);
		} catch (IOException e) {
			GlobalUtils.LogExec(TAG, "HttpUtil--sendFileToServier " + fileName, e);
			return null;
		}
	}

	public static String sendNetFileToServier(String url, String filePath, String user, String pwd) {
		File file = new File(filePath);
		return upload(url, file.getName(), RequestBody.create(OCTET_STREAM, file), user, pwd);
	}

	/**
	 * Posts the JSON object; a session id, when given, goes in the "Session" header.
	 */
	public static String AjaxPostJSONObjectString(String url, JSONObject object, String sessionId) {
		Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(JSON, object.toString()));
		if (sessionId != null) {
			request.header("Session", sessionId);
		}
		try {
			return execute(request, null, null);
		} catch (IOException e) {
			GlobalUtils.LogExec(TAG, "HttpUtil--AjaxPostJSONObjectString " + url, e);
			return null;
		}
	}

	private static String upload(String url, String fileName, RequestBody file, String user, String pwd) {
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", fileName, file).build();
		try {
			return execute(new Request.Builder().url(url).post(body), user, pwd);
		} catch (IOException e) {
			GlobalUtils.LogExec(TAG, "HttpUtil--upload " + url, e);
			return null;
		}
	}

	private static String execute(Request.Builder request, String user, String pwd) throws IOException {
		if (user != null) {
			request.header("Authorization", Credentials.basic(user, pwd != null ? pwd : ""));
		}
		try (Response response = RxUtils.getOkHttpClientInstance().newCall(request.build()).execute()) {
			return response.code() == 401 ? AUTHORIZATION_FAIL : response.body().string();
		}
	}
}
