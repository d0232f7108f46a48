/*
 * Message kinds, each tied to a fixed integer id; find maps an id back to its constant by scanning
 * values and returns null when none matches.
 */
package mine.tracking.core.run.mes;

public enum TMesType {
    NONE(0x0),
    REGISTER_SERVICE(0x1),
    UNREGISTER_SERVICE(0x2),
    PUT_MESSAGE(0x3),
    FLUSH_MESSAGE(0x4),
    CHANGE_TRACKING_URL(0x5);

    private int id;

    TMesType(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public static TMesType find(int id) {
        for (TMesType track: values()) {
            if (track.getId() == id) {
                return track;
            }
        }
        return null;
    }
}
