/*
 * Public-field holder for the session ID and user ID that getSessionID returns.
 */
package vn.solvevia.linkhayapp.model.dto.lotus;

public class SessionIDResponse {
    public String sessionId;
    public String userID;
}
