/*
 * Overflow menu for one or more selected music sets, shown above its anchor at the right (left in
 * right-to-left layouts). Rename is offered only when exactly one set is selected. Share gathers
 * the songs of all the sets on ThreadManager's executor through MusicFilter.collectMusics, then
 * posts the list back through EventBus, which shares them as one song or many.
 */
package app.popup;

import android.view.Gravity;
import android.view.View;

import audio.free.music.equalizer.musicplayer.R;

import app.dialog.PlaylistEditDialog;
import app.music.util.ListDialogFactory;
import app.player.MusicFilter;
import app.popup.base.BaseMenuPopup;
import app.popup.base.PopupMenuItem;
import app.thread.ThreadManager;
import util.DensityUtil;
import util.EventBus;
import app.util.ResUtil;
import util.ToastUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

public class MusicSetSharePopup extends BaseMenuPopup<BaseActivity> {
    private List<MusicSet> musicSets;

    public MusicSetSharePopup(BaseActivity baseActivity, List<MusicSet> musicSets) {
        super(baseActivity, false);
        this.musicSets = musicSets;
        initMenu();
    }

    @Override
    protected int getGravity() {
        return (ResUtil.isRtl(this.activity) ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.EditMorePopupAnim;
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        List<PopupMenuItem> items = new ArrayList<>();
        // With one set the menu has two rows, which getShowLocation mirrors by reserving two row
        // heights instead of one.
        if (this.musicSets.size() == 1) {
            items.add(PopupMenuItem.create(R.string.rename));
        }
        items.add(PopupMenuItem.create(R.string.share));
        return items;
    }

    // Runs on a background thread
    private void loadAndShare() {
        final List<Music> musics = MusicFilter.collectMusics(this.musicSets, true);
        // An empty result stops here with a toast and nothing is posted, so share() only receives
        // a non-empty list.
        if (musics.isEmpty()) {
            ToastUtil.show(this.activity, R.string.select_musics_empty);
        } else {
            EventBus.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    MusicSetSharePopup.this.share(musics);
                }
            });
        }
    }

    @Override
    protected int[] getShowLocation(View view) {
        // The row count follows getMenuItems(): 2 rows for a single set, 1 otherwise. If dp2px
        // gives 96 for 48dp, an anchor at y 600 with three sets gives 600 - 96 - 10 = 494.
        int rowsHeight = DensityUtil.dp2px(this.activity, 48.0f) * (this.musicSets.size() == 1 ? 2 : 1);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new int[]{0, (location[1] - rowsHeight) - 10};
    }

    @Override
    protected void onMenuItemClick(PopupMenuItem item) {
        dismiss();
        int textId = item.getTextId();
        if (textId != R.string.rename) {
            if (textId == R.string.share) {
                ThreadManager.getExecutor().execute(new Runnable() {
                    @Override
                    public final void run() {
                        MusicSetSharePopup.this.loadAndShare();
                    }
                });
            }
        } else if (!this.musicSets.isEmpty()) {
            PlaylistEditDialog.createForSet(this.musicSets.get(0), 1).show(this.activity.getSupportFragmentManager(), null);
        }
    }

    private void share(List<Music> musics) {
        // A single song goes to shareMusic; more than one goes to shareMusics.
        if (musics.size() <= 1) {
            ListDialogFactory.shareMusic(this.activity, musics.get(0));
        } else {
            ListDialogFactory.shareMusics(this.activity, musics);
        }
    }
}
