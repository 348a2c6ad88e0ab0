package messagebar;

import android.view.Gravity;

/**
 * Where a message bar sits in the screen: a gravity and an offset (px) from that edge.
 */
public class PositionConfig {
    int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    int offset;

    public PositionConfig setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public PositionConfig setOffset(int offset) {
        this.offset = offset;
        return this;
    }
}
