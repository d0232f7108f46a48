package com.solvevia.vietidsdk;

import com.solvevia.vietidsdk.entities.AccessToken;

/**
 * The end of a sign-in: the token, a failure, or the user's cancel.
 */
public interface OnVietIdLoginCallback {
    void onSuccess(AccessToken accessToken);

    void onFailed(VietIdException exception);

    void onCancel();
}
