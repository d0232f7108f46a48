/*
 * An account record Gson fills or writes by the keys in its annotations; it has setters but no
 * getters, so code builds one and serialises it.
 */
package com.solvevia.vietidsdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * An account another app shares, as its provider lists it.
 */
public class UserSync {
    /**
     * A plain int, so an absent id reads as 0.
     */
    @SerializedName("id") private int id;
    @SerializedName("uuid") private String uuid;
    @SerializedName("name") private String name;
    @SerializedName("avatar") private String avatar;
    @SerializedName("phone") private String phone;
    @SerializedName("email") private String email;
    /**
     * Both timestamps are kept as the raw strings sent, with no date parsing.
     */
    @SerializedName("create_at") private String createAt;
    @SerializedName("update_at") private String updateAt;

    public void setId(int id) { this.id = id; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public void setName(String name) { this.name = name; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setEmail(String email) { this.email = email; }
    public void setCreateAt(String createAt) { this.createAt = createAt; }
    public void setUpdateAt(String updateAt) { this.updateAt = updateAt; }
}
