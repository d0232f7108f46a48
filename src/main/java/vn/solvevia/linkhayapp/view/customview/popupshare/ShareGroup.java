/*
 * Callbacks that receive either a GroupModel to display or an id with a type.
 */
package vn.solvevia.linkhayapp.view.customview.popupshare;

public interface ShareGroup {
    void displayGroup(GroupModel groupModel);
    void getSessionID(String id, String type);
}
