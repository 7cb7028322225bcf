package com.garritro.core;

/**
 * Called on the main thread when an HttpRequest has finished, whether or not it succeeded.
 */
public interface IHttpRequestCallback<T> {
    void onHttpRequestDone(HttpResponse<T> response);
}
