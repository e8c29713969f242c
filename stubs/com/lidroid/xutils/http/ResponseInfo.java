/* Stand-in for xUtils 2's ResponseInfo: what a request gave back. */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    /**
     * Holds only the result; xUtils' own also carries the status code and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
