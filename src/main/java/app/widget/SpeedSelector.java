package app.widget;

import android.view.View;

/**
 * Makes a group of views act as one single choice: tapping one tells the listener its index and,
 * when the listener accepts it, selects it (and only it); setSelectedIndex only marks it.
 */
public class SpeedSelector implements View.OnClickListener {

    public interface OnItemSelectedListener {
        /** Returns whether the tapped item becomes the selected one. */
        boolean onItemSelected(View item, int index);
    }

    private View[] items = new View[0];
    private OnItemSelectedListener listener;

    public void bindItems(View root, int... ids) {
        items = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            items[i] = root.findViewById(ids[i]);
            items[i].setOnClickListener(this);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < items.length; i++) {
            items[i].setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == v) {
                if (listener == null || listener.onItemSelected(v, i)) {
                    setSelectedIndex(i);
                }
                return;
            }
        }
    }
}
