/*
 * Serializable wrapper pairing a code, status and message with a Hung payload.
 */
package vn.solvevia.linkhayapp.view.customview.popupshare;

import java.io.Serializable;

public class GroupModel implements Serializable {
    public int code;
    public Hung data;
    public String message;
    public int status;

}
