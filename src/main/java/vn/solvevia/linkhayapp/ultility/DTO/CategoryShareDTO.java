/*
 * Immutable value holding an id, a name and a description, all fixed at construction.
 */
package vn.solvevia.linkhayapp.ultility.DTO;

/**
 * A channel a post can go to.
 */
public class CategoryShareDTO {
    private final int id;
    private final String name;
    private final String desc;

    public CategoryShareDTO(int id, String name, String desc) {
        this.id = id;
        this.name = name;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
