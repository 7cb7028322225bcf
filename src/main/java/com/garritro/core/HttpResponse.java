package com.garritro.core;

/**
 * The outcome of an HttpRequest. The id is the very object the request was made with, so callers
 * may compare it with ==. The contents are null when the request failed.
 */
public class HttpResponse<T> {
    private final String mId;
    private final boolean mIsSuccess;
    private final T mFileContents;

    public HttpResponse(String id, boolean isSuccess, T fileContents) {
        mId = id;
        mIsSuccess = isSuccess;
        mFileContents = fileContents;
    }

    public String getId() {
        return mId;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public T getFileContents() {
        return mFileContents;
    }
}
