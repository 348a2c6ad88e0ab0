package queue;

/**
 * The replay-gain preamps the engine applies, in dB. A setter returns true when the value changed.
 */
public class QueueEvent {
    private float preampWithTag;
    private float preampWithoutTag;

    public float getPreampWithTag() {
        return preampWithTag;
    }

    public boolean setPreampWithTag(float preamp) {
        if (Float.compare(this.preampWithTag, preamp) == 0) {
            return false;
        }
        this.preampWithTag = preamp;
        return true;
    }

    public float getPreampWithoutTag() {
        return preampWithoutTag;
    }

    public boolean setPreampWithoutTag(float preamp) {
        if (Float.compare(this.preampWithoutTag, preamp) == 0) {
            return false;
        }
        this.preampWithoutTag = preamp;
        return true;
    }
}
