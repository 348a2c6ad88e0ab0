/*
 * Shows the playing queue in a full-window dialog, with a list of the queue's songs, the current
 * song's cover and a "(position/total)" counter. onCreateView builds the views and the
 * QueueAdapter. onViewCreated registers the dialog with AudioController, fills everything from the
 * controller's current state and scrolls to the playing index. onDestroyView unregisters it again.
 * In between, the controller's onListChanged and onMusicChanged callbacks keep the list, counter
 * and cover in step, and row clicks are sent back to the controller as remove, favorite toggle or
 * play requests.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import app.adapter.QueueAdapter;
import app.music.util.FavoriteManager;
import app.player.AudioController;

import background.BackgroundHelper;

import base.ActivityHost;

import util.DensityUtil;
import util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.prisario.base.activity.FragmentDialog;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import cover.CoverLoader;

import image.CoverTarget;

import image.ImageOptions;

import listener.ItemClickListener;

import skin.SkinTheme;

import java.util.List;

public class LockScreenQueueDialog extends FragmentDialog<BaseActivity> implements ItemClickListener<Music>, ActivityHost {

    private TextView countText;
    private ImageView coverImage;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private QueueAdapter adapter;

    public static LockScreenQueueDialog newInstance() {
        return new LockScreenQueueDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the returned view becomes the dialog content.
        View view = inflater.inflate(R.layout.dialog_lock_screen_queue, null);
        view.findViewById(R.id.dialog_back).setOnClickListener(this::onBackClick);
        BackgroundHelper.applyBackground((ImageView) view.findViewById(R.id.dialog_background));
        coverImage = view.findViewById(R.id.dialog_image);
        countText = view.findViewById(R.id.dialog_count);
        recyclerView = view.findViewById(R.id.dialog_recycler);
        // Vertical and not reversed, so adapter position 0 is at the top and playlist indexes map
        // directly to scroll positions.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QueueAdapter(activity, inflater);
        recyclerView.setAdapter(adapter);
        // Row clicks, including clicks on a row's remove and favorite buttons, all arrive in
        // onItemClick.
        adapter.setOnItemClickListener(this);
        return view;
    }

    private void onBackClick(View view) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super tears down the views, because the callbacks write to
        // countText, adapter and coverImage.
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After registering, the views are filled from the controller's current state rather than
        // left empty until the next callback.
        AudioController.getInstance().addListener(this);
        onListChanged();
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        int position = AudioController.getInstance().getPlaylistIndex();
        // An index of -1, or one past the loaded list, is not scrolled to.
        if (position >= 0 && position < adapter.getItemCount()) {
            layoutManager.scrollToPosition(position);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Plain gray window background behind the inflated layout.
        return new ColorDrawable(Color.GRAY);
    }

    @Override
    protected float getDimAmount() {
        // Dims what lies behind the dialog to 60%.
        return 0.6f;
    }

    @Override
    protected boolean isFullWindow() {
        return true;
    }

    @Override
    public void onMusicChanged(Music music) {
        updateCount();
        adapter.setCurrentMusic(music);
        // Glide.with rejects a destroyed activity, so the cover load is skipped when CoverLoader
        // reports the activity invalid; the counter and highlighted row still update.
        if (!CoverLoader.isActivityInvalid(activity)) {
            // Decodes the cover at a 60dp square, for example 180x180 pixels on a density-3
            // screen, in ARGB_8888.
            int size = DensityUtil.dp2px(activity, 60.0f);
            Glide.with(activity).load(CoverLoader.getCoverModel(music)).override(size, size).format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888).apply(ImageOptions.defaultOptions).into(new CoverTarget(coverImage));
        }
    }
    @SuppressLint("SetTextI18n")
    private void updateCount() {
        // The counter is 1-based, so index 0 of a 10-song list shows "(1/10)". When the list is
        // empty the raw index is shown unchanged next to 0.
        int index = AudioController.getInstance().getPlaylistIndex();
        int count = AudioController.getInstance().getListSize();
        if (count > 0) {
            index++;
        }
        countText.setText("(" + index + "/" + count + ")");
    }
    @Override
    public void onListChanged() {
        // Reloads the whole list and then the counter, since the total may have changed.
        List<Music> musicList = AudioController.getInstance().getMusicList(false);
        adapter.setData(musicList);
        updateCount();
    }

    /**
     * The remaining listener callbacks need no view update in this dialog.
     */
    @Override
    public void onPlaylistChanged() {
    }

    @Override
    public void onAudioSession(int audioSessionId) {
    }

    @Override
    public void onStateChanged(boolean isPlay) {
    }

    @Override
    public void onPostEvent(Object eventData) {
    }

    @Override
    protected int getDialogSize(Configuration configuration) {
        // Landscape sizes from 72% of the screen height, portrait from 60% of the width; for
        // example, a 1080px-wide portrait screen gives 648.
        float percent;
        if (ScreenUtil.isLandscape(configuration)) {
            percent = 0.72f;
            return (int) (ScreenUtil.getScreenHeight(activity) * percent);
        }
        percent = 0.6f;
        return (int) (ScreenUtil.getScreenWidth(activity) * percent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // requestFeature must run before the window's content is set, which is why it is called
        // here, right after super creates the dialog.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        int flags;
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Hides the navigation bar and lays out behind it; IMMERSIVE keeps it hidden until the
        // user swipes it back.
        flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        // ORed into the existing flags so that flags already set on the decor view are kept.
        decorView.setSystemUiVisibility(visibility | flags);

        // On API 28 and up the window may also extend into a display cutout on the short edges.
        if (currentApiVersion >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        return dialog;
    }

    @Override
    public void onItemClick(Music music, View view, int position) {
        // The id of the clicked view decides the action; a click anywhere else on the row falls
        // through to the last branch.
        if (view.getId() == R.id.music_item_remove) {
            AudioController.getInstance().removeMusicAt(position);
        } else if (view.getId() == R.id.music_item_favorite) {
            // The heart animation plays only when toggleFavorite returns true.
            if (AudioController.getInstance().toggleFavorite(music)) {
                FavoriteManager.getInstance().playAnimation(view);
            }
        } else {
            // Any other click passes the tapped position to setMusicList with a null list.
            AudioController.getInstance().setMusicList(null, position);
        }
    }

    @Override
    public void onThemeChanged(SkinTheme skin) {
    }
}
