package mine.tracking.core.util;

/**
 * Shared constants. TIME and TIMEOUT carry no unit here, unlike IRequestData.TIME_OUT, which is in
 * milliseconds.
 */
public interface TData {

    /**
     * message stored, not yet sent to server
     */
    int STATUS_PENDING = 0x1;

    /**
     * message sent to server
     */
    int STATUS_COMPLETE = 0x2;


    /**
     * setup time for gen data into service
     */
    int TIME = 5;

    /**
     * max limit of messages sent to server
     */
    int LIMIT = 10;

    /**
     * time out for request
     */
    int TIMEOUT = 15;
}
