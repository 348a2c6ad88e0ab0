package drag;

/**
 * Implemented by a ViewHolder that changes its look while it is being dragged.
 */
public interface DragHolder {

    void onDragStart();

    void onDragEnd();
}
