package app.player;

import android.text.TextUtils;

import com.prisario.music.entity.Music;

/**
 * Two queue entries are the same song when id and path match.
 */
public class MusicComparator implements ItemEquality<Music> {
    @Override
    public boolean test(Music oldItem, Music newItem) {
        if (oldItem == newItem) {
            return true;
        }
        if (oldItem == null || newItem == null) {
            return false;
        }
        return oldItem.getId() == newItem.getId() && TextUtils.equals(oldItem.getPath(), newItem.getPath());
    }
}
