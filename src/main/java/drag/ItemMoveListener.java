package drag;

/**
 * Implemented by an adapter whose rows can be reordered; positions are adapter positions.
 */
public interface ItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);
}
