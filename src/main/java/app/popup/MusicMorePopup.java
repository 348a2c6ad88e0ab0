/*
 * Overflow menu for a chosen group of songs inside a music set, shown above its anchor at the top
 * right (top left in right-to-left layouts). It offers delete or remove-from-list, chosen by the
 * set id, plus share. Delete and remove open a CommonDialog carrying DeleteArgs, while share goes
 * straight to ListDialogFactory.
 */
package app.popup;

import android.view.Gravity;
import android.view.View;

import audio.free.music.equalizer.musicplayer.R;

import app.dialog.CommonDialog;
import args.DeleteArgs;
import app.music.util.ListDialogFactory;
import app.popup.base.BaseMenuPopup;
import app.popup.base.PopupMenuItem;
import util.DensityUtil;
import app.util.ResUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

public class MusicMorePopup extends BaseMenuPopup<BaseActivity> {
    private MusicSet musicSet;
    private ArrayList<Music> musics;

    /**
     * The fields are assigned before initMenu(), and getMenuItems() reads musicSet.
     */
    public MusicMorePopup(BaseActivity baseActivity, MusicSet musicSet, ArrayList<Music> musics) {
        super(baseActivity, false);
        this.musicSet = musicSet;
        this.musics = musics;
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
        // Ids of zero or below, other than -11 and -2, get Delete; positive ids, -11 and -2 get
        // Remove from list. For example, id -1 shows Delete and id 7 shows Remove.
        items.add(PopupMenuItem.create(this.musicSet.getId() != -11 && this.musicSet.getId() != -2 && this.musicSet.getId() <= 0 ? R.string.delete : R.string.remove_from_list));
        items.add(PopupMenuItem.create(R.string.share));
        return items;
    }

    @Override
    protected void onMenuItemClick(PopupMenuItem item) {
        dismiss();
        int textId = item.getTextId();
        if (textId != R.string.remove_from_list) {
            if (textId != R.string.delete) {
                if (textId == R.string.share) {
                    // More than one song shares the whole list; otherwise the first song is shared
                    // alone.
                    if (this.musics.size() > 1) {
                        ListDialogFactory.shareMusics(this.activity, this.musics);
                    } else {
                        ListDialogFactory.shareMusic(this.activity, this.musics.get(0));
                    }
                }
                return;
            }
            // Mode 1 passes only the songs; mode 2 below also passes the set they are removed
            // from.
            CommonDialog.newInstanceWithData(1, new DeleteArgs().setMusics(this.musics)).show(this.activity.getSupportFragmentManager(), null);
            return;
        }
        CommonDialog.newInstanceWithData(2, new DeleteArgs().setMusics(this.musics).setMusicSet(this.musicSet)).show(this.activity.getSupportFragmentManager(), null);
    }

    @Override
    protected int[] getShowLocation(View view) {
        // Places the popup two 48dp rows plus 10 px above the anchor. If dp2px gives 96, an anchor
        // at y 1000 yields x 0, y 1000 - 192 - 10 = 798.
        int rowsHeight = DensityUtil.dp2px(this.activity, 48.0f) * 2;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new int[]{0, (location[1] - rowsHeight) - 10};
    }
}
