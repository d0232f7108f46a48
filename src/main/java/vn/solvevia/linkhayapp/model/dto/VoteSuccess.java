package vn.solvevia.linkhayapp.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vote's answer: the link's vote count after it.
 */
public class VoteSuccess {

    @SerializedName("votes")
    @Expose
    private int votes;

    public int getVotes() {
        return votes;
    }
}
