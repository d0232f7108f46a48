/*
 * A plain holder filled through its setters; every count and flag is kept as the text given.
 */
package com.solvevia.mdclib.mpmetrics.entities;

import com.solvevia.mdclib.inappmessage.bases.BaseMessage;

import java.util.List;

/**
 * One page of the message history: its messages, the unread count and the next page's URL.
 */
public class MessageHistory {
    /**
     * success, message and total have setters but no getters in this class.
     */
    private String success;
    private String message;
    private String total;
    private String unread;
    private String nextPage;
    /**
     * The messages of this page only; the next page is fetched through nextPage.
     */
    private List<BaseMessage> messages;

    public void setSuccess(String success) { this.success = success; }
    public void setMessage(String message) { this.message = message; }
    public void setTotal(String total) { this.total = total; }
    public void setUnread(String unread) { this.unread = unread; }
    public String getUnread() { return unread; }
    public void setNextPage(String nextPage) { this.nextPage = nextPage; }
    public String getNextPage() { return nextPage; }
    public void setMessages(List<BaseMessage> messages) { this.messages = messages; }
    public List<BaseMessage> getMessages() { return messages; }
}
