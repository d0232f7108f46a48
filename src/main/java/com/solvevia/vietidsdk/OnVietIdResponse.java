package com.solvevia.vietidsdk;

/**
 * The answer to a VietID call; it may arrive on a worker thread.
 */
public interface OnVietIdResponse<T> {
    void onSuccess(T response);

    void onFailed(VietIdException exception);
}
