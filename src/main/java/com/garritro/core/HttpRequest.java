package com.garritro.core;

import android.os.AsyncTask;

import androidx.core.util.Pair;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the URL of execute's pair off the main thread, turns the body into T with
 * convertStreamToType, and hands the pair's callback an HttpResponse on the main thread. A failed
 * fetch (no connection, an HTTP error status, a bad URL) or a null conversion is unsuccessful.
 */
public abstract class HttpRequest<T> extends AsyncTask<Pair<IHttpRequestCallback<T>, String>, Void, HttpResponse<T>> {
    private static final String CLASS_NAME = HttpRequest.class.getSimpleName();

    private final String mId;
    private IHttpRequestCallback<T> mCallback;

    public HttpRequest() {
        this(null);
    }

    public HttpRequest(String id) {
        mId = id;
    }

    /**
     * Runs on the background thread. Returns null when the stream can't be turned into T.
     */
    protected abstract T convertStreamToType(InputStream stream, String urlString);

    @SafeVarargs
    @Override
    protected final HttpResponse<T> doInBackground(Pair<IHttpRequestCallback<T>, String>... callbackAndUrl) {
        mCallback = callbackAndUrl[0].first;
        String urlString = callbackAndUrl[0].second;
        T contents = null;

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
            try (InputStream stream = connection.getInputStream()) {
                contents = convertStreamToType(stream, urlString);
            } finally {
                connection.disconnect();
            }
        } catch (Exception ex) {
            LogRepository.logException(CLASS_NAME, ex, "Request to " + urlString + " failed");
        }

        return new HttpResponse<>(mId, contents != null, contents);
    }

    @Override
    protected void onPostExecute(HttpResponse<T> response) {
        if (mCallback != null) {
            mCallback.onHttpRequestDone(response);
        }
    }
}
