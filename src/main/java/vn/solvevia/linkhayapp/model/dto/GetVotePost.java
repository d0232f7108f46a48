/*
 * Gson model of a link's voting and comment state. It holds the link id, a Votes block with a
 * count and a can_vote flag, a Comments block with a count and a can_comment flag, and link_detail
 * as a string. Each @Expose sets both directions to true, the same as a bare @Expose. Absent
 * nested blocks stay null, so callers must check getVotes and getComments before reading counts.
 */
package vn.solvevia.linkhayapp.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetVotePost {
    @SerializedName("link_id")
    @Expose(deserialize = true, serialize = true)
    private int linkId;

    public int getLinkId() {
        return linkId;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }

    @SerializedName("votes")
    @Expose(deserialize = true, serialize = true)
    private Votes votes;

    public Votes getVotes() {
        return votes;
    }

    public void setVotes(Votes votes) {
        this.votes = votes;
    }

    public Comments getComments() {
        return comments;
    }

    public void setComments(Comments comments) {
        this.comments = comments;
    }

    @SerializedName("comments")
    @Expose(deserialize = true, serialize = true)
    private Comments comments;

    @SerializedName("link_detail")
    @Expose(deserialize = true, serialize = true)
    private String linkDetail;

    public String getLinkDetail() {
        return linkDetail;
    }

    public void setLinkDetail(String linkDetail) {
        this.linkDetail = linkDetail;
    }

    /**
     * Non-static inner class; can_vote is kept as an int rather than a boolean, so the JSON value
     * is read as a number.
     */
    public class Votes {
        @SerializedName("count")
        @Expose(deserialize = true, serialize = true)
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCanVote() {
            return canVote;
        }

        public void setCanVote(int canVote) {
            this.canVote = canVote;
        }

        @SerializedName("can_vote")
        @Expose(deserialize = true, serialize = true)
        private int canVote;
    }

    /**
     * Same shape as Votes, with can_comment as its int flag.
     */
    public class Comments {
        @SerializedName("count")
        @Expose(deserialize = true, serialize = true)
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCanComment() {
            return canComment;
        }

        public void setCanComment(int canComment) {
            this.canComment = canComment;
        }

        @SerializedName("can_comment")
        @Expose(deserialize = true, serialize = true)
        private int canComment;
    }
}
