package event;

/**
 * The order of the songs of a set changed; the value tells which list.
 */
public class MusicOrderEvent {
    private final int type;

    public MusicOrderEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
