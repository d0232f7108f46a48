package com.solvevia.vietidsdk;

/**
 * The accounts another app shares (as JSON), or why it could not.
 */
public interface OnShareAcc {
    void onSuccess(String json);

    void onFail(VietIdException exception);
}
