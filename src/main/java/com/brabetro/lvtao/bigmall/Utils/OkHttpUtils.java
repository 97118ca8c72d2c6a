/*
 * Wraps one OkHttpClient in a lazily created singleton, so every screen shares its connection pool
 * and threads. asyncGet and asyncPost only build the Request. enqueue runs it on OkHttp's threads
 * and posts either onSuccess or onError to the main looper, treating a non-2xx status or a failed
 * body read as an error. StatusCallBack sits on top of HttpCallBack and parses the body as JSON
 * before a screen sees it.
 */
package com.brabetro.lvtao.bigmall.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one HTTP client: asynchronous GET and form POST, with both callbacks on the main thread.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Context context;

    private OkHttpUtils(Context context) {
        this.context = context;
    }

    public static synchronized OkHttpUtils getInstance(Context context) {
        if (instance == null) {
            // Only the first caller creates the instance, and it keeps the application context,
            // not the caller's, so the singleton holds no activity.
            instance = new OkHttpUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void asyncGet(String url, HttpCallBack callBack) {
        enqueue(new Request.Builder().url(url).build(), callBack);
    }

    public void asyncPost(String url, FormBody body, HttpCallBack callBack) {
        enqueue(new Request.Builder().url(url).post(body).build(), callBack);
    }

    private void enqueue(final Request request, final HttpCallBack callBack) {
        // A Handler on the main looper moves both callbacks off OkHttp's background threads, which
        // lets callers touch views inside them.
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply becomes an IOException and goes down the same onError
                        // path as a network failure, so callers never receive the body of such a
                        // reply.
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read here, off the main thread; string() can itself throw an
                    // IOException, which is also routed to onError.
                    final String result = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(request, result);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    // Runs on every path, including the non-2xx path where the body is never read,
                    // so the response is always closed.
                    response.close();
                }
            }
        });
    }

    public interface HttpCallBack {
        void onError(Request request, IOException e);

        void onSuccess(Request request, String result);
    }

    /**
     * For the answers that carry "status" and "msg": status 1 (or what isOk takes instead) goes to
     * onOk, another answer shows the msg, and a failed request does nothing.
     */
    public abstract static class StatusCallBack implements HttpCallBack {
        private final Context context;

        public StatusCallBack(Context context) {
            this.context = context;
        }

        protected abstract void onOk(JSONObject jsonObject);

        protected boolean isOk(JSONObject jsonObject) {
            return jsonObject.optInt("status") == 1;
        }

        @Override
        public void onSuccess(Request request, String result) {
            Log.i("--------------", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // isOk is the hook for replies whose success flag is something other than status
                // 1. optInt gives 0 when "status" is missing, so such a reply counts as refused.
                if (isOk(jsonObject)) {
                    onOk(jsonObject);
                } else {
                    Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Request request, IOException e) {
        }
    }
}
