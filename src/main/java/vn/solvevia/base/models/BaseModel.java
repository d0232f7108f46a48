package vn.solvevia.base.models;

/**
 * Base model for data models.
 */
public class BaseModel implements Cloneable {

    /**
     * Clone new instance of model.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: fields that reference objects are shared with the clone.
        return super.clone();
    }
}
