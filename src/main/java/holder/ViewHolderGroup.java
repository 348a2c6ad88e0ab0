package holder;

/**
 * A view that keeps holders of other views bound to it (see ViewBinder).
 */
public interface ViewHolderGroup {
    void addViewHolder(ViewHolder holder);
}
