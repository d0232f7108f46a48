/*
 * Plain mutable record of one group's attributes, with every value, even counts and flags like
 * total_fan and is_open, held as a String.
 */
package vn.solvevia.linkhayapp.view.customview.popupshare;

class Group {
    public String name;
    public String description;
    public String avatar;
    public String cover;
    public String privacy;
    public String time_created;
    public String time_updated;
    public String role_id;
    public String id;
    public String total_fan;
    public String total_new_post;
    public String is_open;
}
