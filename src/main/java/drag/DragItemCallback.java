/*
 * Lets a RecyclerView's rows be reordered by vertical drag. getMovementFlags decides per row
 * whether it can be picked up, and onMove carries each step of the drag to the adapter.
 * onSelectedChanged and clearView tell a DragHolder row when its drag starts and ends.
 */
package drag;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical drag only, no swipe. A move shifts the row in the adapter and then tells the adapter
 * (an ItemMoveListener) so it can reorder its list.
 */
public class DragItemCallback extends ItemTouchHelper.Callback {

    public interface DragListener {
        boolean canDrag(int position);
    }

    private final DragListener dragListener;
    private boolean longPressDragEnabled = true;

    public DragItemCallback(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * With false, a drag starts only when code calls startDrag on the ItemTouchHelper.
     */
    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * NO_POSITION is rejected because a row being removed or not yet laid out has no adapter
     * position; with no listener, every other row can be dragged.
     */
    private boolean canDrag(int position) {
        return position != RecyclerView.NO_POSITION && (dragListener == null || dragListener.canDrag(position));
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (!canDrag(viewHolder.getAdapterPosition())) {
            // Zero flags mean ItemTouchHelper never starts a drag on this row.
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // rows that cannot be dragged cannot be dropped on either
        if (from == to || !canDrag(to)) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }
        // The adapter shows the move before the listener reorders its data. Returning true lets
        // ItemTouchHelper take the target's position as the row's new one.
        adapter.notifyItemMoved(from, to);
        if (adapter instanceof ItemMoveListener) {
            ((ItemMoveListener) adapter).onItemMove(from, to);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof DragHolder) {
            ((DragHolder) viewHolder).onDragStart();
        }
        // onDragStart runs before the base class handles the selection. clearView calls onDragEnd
        // after the base resets the view, so the holder's own look is applied last.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragHolder) {
            ((DragHolder) viewHolder).onDragEnd();
        }
    }
}
