package com.solvevia.mdclib.util;

import com.solvevia.mdclib.util.network.RequestException;

/**
 * What a call to an MDC server may report besides I/O errors.
 */
public interface RemoteService {

    /** The server answered that it cannot serve now (5xx). */
    class ServiceUnavailableException extends RequestException {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
