package vn.solvevia.linkhayapp.ultility.track;

/**
 * The signed-in user's id for tracking; null when nobody is signed in.
 */
public class GlobalVars {
    private static String userID;

    public static String getUserID() {
        return userID;
    }

    public static void setUserID(String id) {
        userID = id;
    }
}
