package com.solvevia.vietidsdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The user's Viva profile in the user info.
 */
public class DataViva {
    @SerializedName("user_id")
    private String userId;

    @SerializedName("full_name")
    private String fullName;
}
