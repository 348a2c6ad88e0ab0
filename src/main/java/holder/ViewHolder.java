package holder;

import android.view.View;

/**
 * Holds one view found for a ViewHolderGroup.
 */
public class ViewHolder {
    public final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
