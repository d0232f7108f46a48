/*
 * A tracking message carrying a BaseData payload plus a class name, a force flag and a status;
 * each setter returns the same instance so calls can be chained.
 */
package mine.tracking.core.run.mes;

import mine.tracking.core.run.data.BaseData;

@SuppressWarnings("unused")
public class TMesData extends TMes {
    public BaseData data;
    public String clazz;
    public boolean isForce = false;
    public int status = 1;

    /**
     * The type starts as PUT_MESSAGE and the status as 1, after the inherited constructor has
     * already set the track time.
     */
    public TMesData(int id) {
        type = TMesType.PUT_MESSAGE;
        this.id = id;
        status = 1;
        isForce = false;
    }

    public TMesData setType(TMesType type) {
        this.type = type;
        return this;
    }

    public TMesData setData(BaseData data) {
        this.data = data;
        return this;
    }

    public TMesData setClazz(String clazz) {
        this.clazz = clazz;
        return this;
    }

    public TMesData setForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

}
