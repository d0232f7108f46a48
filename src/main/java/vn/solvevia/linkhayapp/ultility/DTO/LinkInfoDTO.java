/*
 * Carries a single title string, readable through its getter.
 */
package vn.solvevia.linkhayapp.ultility.DTO;

public class LinkInfoDTO {
    private String title;

    public String getTitle() {
        return title;
    }
}
