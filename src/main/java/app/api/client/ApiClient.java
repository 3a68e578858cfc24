package app.api.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking form client of the app's server. Every call sends the RequestParams as a form (as query
 * parameters for GET and DELETE), adds the session key once the user has signed in, and answers
 * the response body parsed as a JSON object: the server's envelope, {"status_code":20000,
 * "status_message":..., payload fields...}. Null when the request fails, the HTTP status is not a
 * success or the body is no JSON object.
 */
public class ApiClient {

    public static final String SESSION_KEY = "terminal_user_session_key";

    /** The one client; Kotlin callers read it as ApiClient.instance. */
    public static final ApiClient instance = new ApiClient();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    public JsonObject getRequest(String url, RequestParams params) {
        return execute("GET", url, params);
    }

    public JsonObject postRequest(String url, RequestParams params) {
        return execute("POST", url, params);
    }

    public JsonObject putRequest(String url, RequestParams params) {
        return execute("PUT", url, params);
    }

    public JsonObject deleteRequest(String url, RequestParams params) {
        return execute("DELETE", url, params);
    }

    public JsonObject get(String url, RequestParams params) {
        return getRequest(url, params);
    }

    public JsonObject post(String url, RequestParams params) {
        return postRequest(url, params);
    }

    public JsonObject delete(String url, RequestParams params) {
        return deleteRequest(url, params);
    }

    // ---- outside hosts (Fitbit, Google): no session key; the host comes from ApiConfig's settings

    /** Google's user info of the signed-in Google account. */
    public JsonObject getGoogleInfo(String url, String accessToken) {
        return outside("GET", url, null, "Bearer " + accessToken);
    }

    /** Google's code-for-token exchange: a form post. */
    public JsonObject getGoogleToken(String url, RequestParams params) {
        return outside("POST", url, params, null);
    }

    /** Fitbit's token refresh, authorised as the app's OAuth client. */
    public JsonObject refreshAccessToken(String url, RequestParams params) {
        return outside("POST", url, params, fitbitClientAuth());
    }

    public JsonObject revokeFitbit(String url, RequestParams params) {
        return outside("POST", url, params, fitbitClientAuth());
    }

    /** Fitbit's code-for-token exchange (the values travel in the url's query). */
    public JsonObject fitbitGetAuthentication(String url, RequestParams params) {
        return outside("POST", url, params, fitbitClientAuth());
    }

    /** A Fitbit read for the linked user; type is the token type ("Bearer"). */
    public JsonObject getProfile(String url, RequestParams params, String type, String accessToken) {
        return outside("GET", url, params, type + " " + accessToken);
    }

    /** A Fitbit update for the linked user (the profile's fields posted as a form). */
    public JsonObject fitbitRequest(String url, RequestParams params, String type, String accessToken) {
        return outside("POST", url, params, type + " " + accessToken);
    }

    /** A Fitbit log entry (weight or body fat) posted for the linked user. */
    public JsonObject fitbitUploadValue(String url, RequestParams params, String type, String accessToken) {
        return outside("POST", url, params, type + " " + accessToken);
    }

    private static String fitbitClientAuth() {
        return Credentials.basic(ApiConfig.CLIENT_ID, ApiConfig.CLIENT_SECRET);
    }

    private JsonObject outside(String method, String url, RequestParams params, String authorization) {
        Map<String, String> values = new LinkedHashMap<>();
        if (params != null) {
            values.putAll(params.getParams());
        }
        Request.Builder builder = request(method, url, values);
        if (builder == null) {
            return null;
        }
        if (authorization != null) {
            builder.header("Authorization", authorization);
        }
        return call(builder);
    }

    private JsonObject execute(String method, String url, RequestParams params) {
        Map<String, String> values = new LinkedHashMap<>();
        if (params != null) {
            values.putAll(params.getParams());
        }
        if (!ApiConfig.sessionKey.isEmpty() && !values.containsKey(SESSION_KEY)) {
            values.put(SESSION_KEY, ApiConfig.sessionKey);
        }
        Request.Builder builder = request(method, url, values);
        return builder == null ? null : call(builder);
    }

    /** The request with the values as query (GET, DELETE) or form body; null for a bad url. */
    private static Request.Builder request(String method, String url, Map<String, String> values) {
        Request.Builder builder = new Request.Builder();
        if (method.equals("GET") || method.equals("DELETE")) {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                return null;
            }
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : values.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(urlBuilder.build());
            if (method.equals("DELETE")) {
                builder.delete();
            } else {
                builder.get();
            }
        } else {
            if (HttpUrl.parse(url) == null) {
                return null;
            }
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : values.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            builder.url(url).method(method, form.build());
        }
        return builder;
    }

    private JsonObject call(Request.Builder builder) {
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? null : body.string();
            if (!response.isSuccessful() || text == null || text.isEmpty()) {
                return null;
            }
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Downloads url into the file at path, off the calling thread; progress and failure are told on the main
     * thread. The returned call cancels it.
     */
    public okhttp3.Call downloadFile(String url, final String path,
            final app.kit.common.base.net.api.download.listener.progress.DownloadProgressListener listener) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        okhttp3.Call call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, java.io.IOException e) {
                main.post(() -> listener.onFailure(e));
            }

            @Override
            public void onResponse(okhttp3.Call c, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) throw new java.io.IOException("HTTP " + r.code());
                    final long total = r.body().contentLength();
                    java.io.InputStream in = r.body().byteStream();
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    try (java.io.OutputStream out = new java.io.FileOutputStream(path)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final long now = done;
                            main.post(() -> listener.onProgress(now, total > 0 ? total : now, false));
                        }
                    }
                    final long size = done;
                    main.post(() -> listener.onProgress(size, total > 0 ? total : size, true));
                } catch (java.io.IOException e) {
                    main.post(() -> listener.onFailure(e));
                }
            }
        });
        return call;
    }
}
