package com.solvevia.mdclib.util.network;

/**
 * A request to an MDC server that failed on the way or was refused.
 */
public class RequestException extends RuntimeException {
    public RequestException(String message) {
        super(message);
    }
}
