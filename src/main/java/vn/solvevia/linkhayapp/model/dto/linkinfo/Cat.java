/*
 * Gson model holding a numeric id and a display name, read from the "id" and "name" keys; getters
 * only, no setters.
 */
package vn.solvevia.linkhayapp.model.dto.linkinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A channel a link can be posted to.
 */
public class Cat {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
