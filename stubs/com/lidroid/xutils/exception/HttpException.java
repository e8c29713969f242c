/* Stand-in for xUtils 2's HttpException: a failed request, with the HTTP code when there was one. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public HttpException(int code, String message) {
        // The code goes only into the message; xUtils' own keeps it for getExceptionCode.
        super("HTTP " + code + ": " + message);
    }
}
