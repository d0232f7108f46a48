package mine.tracking.core.run.mes;

/**
 * Base message. Until the setters run, id is -1 and track holds the creation time in milliseconds.
 * Setters return this so calls can be chained.
 */
public class TMes {
    public TMesType type;
    public long track;
    public long id;

    public TMes() {
        type = TMesType.NONE;
        id = -1;
        track = System.currentTimeMillis();
    }

    /**
     * set id of message
     * @param id
     * @return TMes
     */
    public TMes setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * set track time of message
     * @param time
     * @return
     */
    public TMes setTrack(long time) {
        this.track = time;
        return this;
    }
}
