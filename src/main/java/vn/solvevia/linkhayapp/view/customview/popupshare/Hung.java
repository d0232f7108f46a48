/*
 * Payload holding a list of groups, a total count and a last_row string.
 */
package vn.solvevia.linkhayapp.view.customview.popupshare;

import java.util.List;

class Hung {
    public int total_group;
    public String last_row;
    public List<Group> groups;
}
