package mine.tracking.core.run.data;

/**
 * A record the tracking core carries in its messages.
 */
public abstract class BaseData {
}
