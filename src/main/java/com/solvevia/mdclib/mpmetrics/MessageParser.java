package com.solvevia.mdclib.mpmetrics;

/**
 * What reading the MDC server's message answers may report.
 */
class MessageParser {

    /** An answer that is not the JSON the SDK expects. */
    static class MalformedMessageException extends ApiClient.ApiException {
        MalformedMessageException(String message) {
            super(message);
        }
    }
}
