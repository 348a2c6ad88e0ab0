/*
 * Builds a bottom menu for one song within a MusicSet; readArguments reads both from the bundle.
 * setupHeader replaces the header with a layout holding the song title (a tap edits its tags), a
 * favourite toggle and a detail icon. createMenuItems fixes the rows, and onMenuItemClick
 * dispatches on each row's title string resource. The last row is Remove or Delete depending on
 * the set id, and leads to CommonDialog mode 2 with the set or mode 1 without it. onMusicChanged
 * keeps the favourite icon in step when the song's favourite flag changes elsewhere.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audio.free.music.equalizer.musicplayer.R;

import util.ColorUtil;
import util.ConnectionUtil;

import com.prisario.base.activity.FragmentDialog;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import app.music.util.FavoriteManager;
import app.music.util.ListDialogFactory;
import app.player.AudioController;

import skin.SkinTheme;
import base.BaseMenu.MenuItem2;
import base.BaseMenuDialog;
import args.DeleteArgs;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName MusicMenuDialog
 * @Description 歌曲操作菜单
 */
public class MusicMenuDialog extends BaseMenuDialog {

    /**
     * Filled by readArguments and used by every click handler.
     */
    private Music music;
    private MusicSet set;

    public static MusicMenuDialog newInstance(Music music, MusicSet set) {
        MusicMenuDialog dialog = new MusicMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        bundle.putParcelable("set", set);
        dialog.setArguments(bundle);
        return dialog;
    }

    // 编辑歌曲
    private void onEditTagsClick(View v) {
        // The tap does nothing and the dialog stays open unless ConnectionUtil.isNetworkAvailable()
        // returns true.
        if (!ConnectionUtil.isNetworkAvailable()) {
            return;
        }
        ActivityEditTags.open(activity, music);
        this.dismiss();
    }

    /**
     * Assigned in setupHeader. It is null until the header is built, which onMusicChanged checks
     * for.
     */
    private ImageView favoriteIcon;

    // 打开/关闭Favorite
    private void onFavoriteClick(View v) {
        // Uses the same network check as a tap on the title; without a network the tap is ignored.
        if (!ConnectionUtil.isNetworkAvailable()) {
            return;
        }
        // After the toggle, the selected state is read back from music rather than flipped
        // locally.
        FavoriteManager.getInstance().playAnimation(favoriteIcon);
        AudioController.getInstance().toggleFavorite(music);
        favoriteIcon.setSelected(music.isFavorite());
    }

    // 查看歌曲详情
    private void onDetailClick(View v) {
        this.dismiss();
        // This dialog is dismissed first, and the detail dialog is shown on the host fragment
        // manager.
        MusicDetailDialog.newInstance(music).show(getHostFragmentManager(), null);
    }

    @Override
    protected List<MenuItem2> createMenuItems() {
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(R.string.play_next_2, R.drawable.ic_menu_next_play));
        list.add(MenuItem2.create(R.string.add_to, R.drawable.ic_menu_add));
        list.add(MenuItem2.create(R.string.operation_enqueue, R.drawable.ic_menu_enqueue));
        list.add(MenuItem2.create(R.string.dlg_ringtone_2, R.drawable.ic_menu_ringtone));
        list.add(MenuItem2.create(R.string.audio_editor_title, R.drawable.ic_audio_editor));
        list.add(MenuItem2.create(R.string.dlg_manage_artwork, R.drawable.ic_menu_artwork));
        list.add(MenuItem2.create(R.string.dlg_share_music, R.drawable.ic_menu_share));
        int stringRes;
        int iconRes;
        // Set id -11, -2 or any positive id gets Remove, and any other id gets Delete. For
        // example, id 7 gives Remove and id -3 gives Delete.
        if (set.getId() == -11 || set.getId() == -2 || set.getId() > 0) {
            stringRes = R.string.remove;
            iconRes = R.drawable.ic_menu_remove;
        } else {
            stringRes = R.string.delete;
            iconRes = R.drawable.ic_menu_delete;
        }
        list.add(MenuItem2.create(stringRes, iconRes));

        return list;
    }

    @Override
    protected void setupHeader(View header, TextView title, ImageView icon) {
        ViewGroup headerView = (ViewGroup) header;
        // The default header children are dropped, and dialog_music_detail_title is inflated into
        // the same container.
        headerView.removeAllViews();
        LayoutInflater.from(header.getContext()).inflate(R.layout.dialog_music_detail_title, headerView, true);
        titleView = header.findViewById(R.id.bottom_menu_title);
        titleView.setOnClickListener(this::onEditTagsClick);
        titleView.setText(music.getDisplayName());

        favoriteIcon = header.findViewById(R.id.bottom_menu_title_icon);
        // The two drawables are the unselected and selected images, so setSelected switches
        // between them.
        favoriteIcon.setImageDrawable(ColorUtil.createSelectedDrawable(header.getContext(), new int[]{R.drawable.ic_menu_favorite, R.drawable.ic_menu_favorite_selected}));
        favoriteIcon.setSelected(music.isFavorite());
        favoriteIcon.setOnClickListener(this::onFavoriteClick);

        ImageView detail = header.findViewById(R.id.bottom_menu_title_icon_2);
        detail.setImageResource(R.drawable.ic_menu_song_detail);
        detail.setOnClickListener(this::onDetailClick);
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        // Dismisses first, so any follow-up dialog is shown on the host fragment manager rather
        // than on this one.
        this.dismiss();
        FragmentDialog dialog = null;
        // Rows are matched by title resource, so each title in createMenuItems must differ from
        // the others for its case to be reached.
        switch (item.getTitleRes()) {
            case R.string.add_to:
                ActivityPlaylistSelect.startForMusic(activity, music);
                break;
            case R.string.play_next_2:
                AudioController.getInstance().enqueueMusicNext(music);
                break;
            case R.string.operation_enqueue:
                AudioController.getInstance().enqueueMusic(music);
                break;
            case R.string.delete:
                dialog = CommonDialog.newInstanceWithData(1, new DeleteArgs().setMusic(music));
                break;
            case R.string.remove:
                dialog = CommonDialog.newInstanceWithData(2, new DeleteArgs().setMusic(music).setMusicSet(set));
                break;
            case R.string.audio_editor_title:
                ActivityAudioEditor.open(activity, music);
                break;
            case R.string.dlg_manage_artwork:
                dialog = ArtworkDialog.newInstance(ArtworkRequest.create(music));
                break;
            case R.string.dlg_ringtone_2:
                dialog = CommonDialog.newInstanceWithData(6, new DeleteArgs().setMusic(music));
                break;
            case R.string.dlg_share_music:
                ListDialogFactory.shareMusic(activity, music);
                break;
        }
        // Only delete, remove, ringtone and artwork create a dialog; the other cases act directly.
        if (dialog != null) dialog.show(getHostFragmentManager(), null);
    }

    @Override
    public void readArguments(Bundle bundle) {
        // The keys match the ones written in newInstance.
        set = bundle.getParcelable("set");
        music = bundle.getParcelable("music");
    }

    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object key, View view) {
        if ("dialogFavorite".equals(key)) {
            // The selected state gets a fixed tint colour; any other state gets the theme's title
            // colour.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedStateList(skinTheme.getTitleColor(), -42406));
            return true;
        } else if ("dialogTitleIcon".equals(key)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skinTheme.getTitleColor()));
            return true;
        }
        return super.applyAttr(skinTheme, key, view);
    }


    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // Matches with equals, then copies only the favourite flag into the held instance before
        // refreshing the icon.
        if (this.music.equals(music)) {
            this.music.setFavorite(music.isFavorite());
            if (favoriteIcon != null) favoriteIcon.setSelected(this.music.isFavorite());
        }
    }
}
