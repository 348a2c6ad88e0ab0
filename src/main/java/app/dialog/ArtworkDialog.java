/*
 * Lets the user replace, reset or reuse the artwork of a song or a song set, and applies the
 * chosen image. The dialog is built from a parcelled ArtworkRequest and, for a song, looks up an
 * album image in the background to offer as a choice. Choices that open another activity first
 * store the request in Prefs, so the static handleActivityResult can read it back after the dialog
 * is gone. That method turns picked, cropped or returned images into a path. It passes the path to
 * applyArtwork, which posts an event for non-local requests and updates the stored artwork for
 * local ones.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import audio.free.music.equalizer.musicplayer.R;

import app.player.AudioController;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;

import util.ColorUtil;
import util.DrawableUtil;
import common.Logger;
import app.util.MusicUtils;
import util.Prefs;
import util.ScreenUtil;
import util.ToastUtil;
import util.ViewUtil;

import com.prisario.crop.ImageCropper;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import app.event.ArtworkRequestEvent;

import skin.SkinTheme;

import app.thread.ThreadManager;

import app.file.FileHelper;

import base.BaseDialog;

import java.io.File;
import java.util.ArrayList;

public class ArtworkDialog extends BaseDialog implements View.OnClickListener {
    private ArtworkRequest request;
    private ImageView applyAllCheckBox;
    private View albumArtworkView;
    private String artworkPath;

    public static ArtworkDialog newInstance(ArtworkRequest request) {
        ArtworkDialog dialog = new ArtworkDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_ARTWORK_REQUEST", request);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Called with the host activity's result. A pick result (code 10) only starts the crop, so
     * request stays null and the final applyArtwork call returns at once. Crop (code 11) and the
     * "imageUrl" result (code 12) read back the request that onClick stored in Prefs before
     * leaving.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String imagePath = null;
        ArtworkRequest request = null;
        switch (requestCode) {
            case 10: {// android.intent.action.PICK
                if (resultCode == Activity.RESULT_OK && data != null) {
                    activity.runOnUiThread(() -> startCrop(activity, data));
                }
                break;
            }
            case 11: { // crop
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = ImageCropper.getOutput(data);
                    if (uri != null) {
                        request = (ArtworkRequest) Prefs.get("KEY_ARTWORK_REQUEST", true);
                        imagePath = uri.getPath();
                    }
                }
                break;
            }
            case 12: {// img
                if (resultCode == Activity.RESULT_OK && data != null) {
                    imagePath = data.getStringExtra("imageUrl");
                    if (imagePath != null) {
                        request = (ArtworkRequest) Prefs.get("KEY_ARTWORK_REQUEST", true);
                    }
                }
                break;
            }
            default:
                break;
        }
        applyArtwork(request, imagePath);
    }

    /**
     * A null request means there is nothing to apply. Local updates run off the main thread: from
     * the main thread they go to BackgroundExecutor, otherwise they run on the calling thread.
     */
    private static void applyArtwork(ArtworkRequest request, String imagePath) {
        if (request == null)
            return;
        if (!request.isLocal()) {
            AudioController.getInstance().postToListeners(new ArtworkRequestEvent(request, imagePath));
        } else {
            if (ThreadManager.isMainThread()) {
                BackgroundExecutor.execute(() -> applyArtworkInBackground(request, imagePath));
            } else {
                updateAlbumData(request, imagePath);
            }
        }
    }

    /**
     * Crops to a 1:1 image capped at screen width on both sides, written to a new cache file. The
     * result comes back to handleActivityResult with request code 11.
     */
    private static void startCrop(Activity activity, Intent data) {
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        ImageCropper.Options cropOptions = new ImageCropper.Options();
        cropOptions.setMaxSize(ScreenUtil.getScreenHeight(activity));
        Uri sourceFile = data.getData();
        Uri destinationFile = Uri.fromFile(FileHelper.createCacheFile(false));
        ImageCropper.of(sourceFile, destinationFile)
                .setAspectRatio(1, 1)
                .setMaxResultSize(screenWidth, screenWidth).setOptions(cropOptions).start(activity, 11);
    }

    private static void applyArtworkInBackground(ArtworkRequest request, String imagePath) {
        updateAlbumData(request, imagePath);
    }

    /**
     * A null imagePath, as sent by the reset choice, goes through the same update calls as a real
     * path. For a set, the apply-all flag decides whether every song in the set gets the new album
     * image or whether listeners are only told of the change.
     */
    private static void updateAlbumData(ArtworkRequest request, String imagePath) {
        if (Logger.DEBUG) {
            Log.e("DialogManageArtwork", "updateAlbumData :" + imagePath);
        }
        // The old path is captured before the updates run. Afterwards its file is deleted only if
        // it is non-null and no artwork still uses it.
        String oldPath = request.getPath();
        if (request.isMusic()) {
            Music music = ((MusicArtworkRequest) request).getMusic();
            MusicManager.getInstance().updateArtwork(music, imagePath);
            AudioController.getInstance().updateMusicAlbumById(music.getId(), imagePath);
        } else if (request.isMusicSet()) {
            MusicSetArtworkRequest musicSetArtworkRequest = (MusicSetArtworkRequest) request;
            MusicSet musicSet = musicSetArtworkRequest.getMusicSet();
            MusicManager.getInstance().updateSetArtwork(musicSet, imagePath, musicSetArtworkRequest.isApplyAll());
            if (musicSetArtworkRequest.isApplyAll()) {
                ArrayList<Music> musicList = MusicManager.getInstance().getMusicList(musicSet);
                AudioController.getInstance().updateMusicSetAlbum(musicList, imagePath);
            } else {
                AudioController.getInstance().notifyListenersChanged();
            }
        }
        if (oldPath != null && !MusicManager.getInstance().isArtworkUsed(oldPath)) {
            MusicUtils.deleteFile(new File(oldPath));
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the request given to newInstance. The cast in loadInBackground relies on
        // LOAD_ALBUM_ARTWORK being started only when the request is a music request.
        if (getArguments() != null) {
            request = getArguments().getParcelable("KEY_ARTWORK_REQUEST");
        }
        View view = inflater.inflate(R.layout.dialog_manager_artwork, null);
        view.findViewById(R.id.album_from_net).setOnClickListener(this);
        view.findViewById(R.id.album_from_gallery).setOnClickListener(this);
        view.findViewById(R.id.album_from_reset).setOnClickListener(this);
        albumArtworkView = view.findViewById(R.id.album_from_album_artwork);
        applyAllCheckBox = view.findViewById(R.id.apply_all_checkbox);

        if (request.isMusic()) {
            loadData("LOAD_ALBUM_ARTWORK");
        } else if (request.isMusicSet()) {
            MusicSetArtworkRequest musicSetArtworkRequest = (MusicSetArtworkRequest) request;
            // The apply-all row stays in its inflated visibility unless the set allows applying to
            // all.
            if (musicSetArtworkRequest.canApplyAll()) {
                View applyAllView = view.findViewById(R.id.album_apply_all);
                applyAllView.setVisibility(View.VISIBLE);
                applyAllView.setOnClickListener(this);

                TextView typeText = view.findViewById(R.id.album_apply_all_type);
                // The set id chooses one of three label strings. Any other id leaves the label
                // text as inflated.
                switch (musicSetArtworkRequest.getMusicSet().getId()) {
                    case -4:
                        typeText.setText(R.string.album_apply_all_artist);
                        break;
                    case -5:
                        typeText.setText(R.string.album_apply_all_album);
                        break;
                    case -8:
                        typeText.setText(R.string.album_apply_all_genre);
                        break;
                }
            }
        }
        return view;
    }

    @Override
    public boolean applyAttr(SkinTheme skin, Object tag, View view) {
        // Selection boxes get a two-colour tint list: the image background colour at alpha 128 of
        // 255 and the accent colour. Returning true skips the base styling. Clickable titles get a
        // ripple background and still fall through to super.
        if ("dialogSelectBox".equals(tag)) {
            int normalColor = ColorUtils.setAlphaComponent(skin.getImageBackgroundColor(), 128);
            int pressedColor = skin.getAccentColor();
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createTintList(normalColor, pressedColor));
            return true;
        } else if ("dialogTitle".equals(tag)) {
            if (view.isClickable()) {
                ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(0, skin.getRippleColor()));
            }
        }
        return super.applyAttr(skin, tag, view);
    }

    @Override
    protected Object loadInBackground(Object tag) {
        if ("LOAD_ALBUM_ARTWORK".equals(tag)) {
            MusicArtworkRequest request = (MusicArtworkRequest) this.request;
            // Returns the found artwork path, or null if none; onDataLoaded receives it on the UI
            // side.
            return MusicManager.getInstance().findArtworkByType(-5, request.getMusic().getAlbumKey());
        }
        return super.loadInBackground(tag);
    }

    @Override
    protected void onDataLoaded(Object tag, Object data) {
        super.onDataLoaded(tag, data);
        if ("LOAD_ALBUM_ARTWORK".equals(tag)) {
            String path = (String) data;
            artworkPath = path;
            // The album-artwork choice becomes visible and clickable only when a path was found.
            // The same path is later applied from onClick.
            if (path != null) {
                albumArtworkView.setVisibility(View.VISIBLE);
                albumArtworkView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Toggling apply-all flips the box and the request flag but returns before dismiss, so the
        // dialog stays open.
        if (v.getId() == R.id.album_apply_all) {
            boolean newSelect = !applyAllCheckBox.isSelected();
            applyAllCheckBox.setSelected(newSelect);
            if (request.isMusicSet()) {
                ((MusicSetArtworkRequest) request).setApplyAll(newSelect);
            }
            return;
        }
        // Every other choice closes the dialog first.
        dismiss();
        if (v.getId() == R.id.album_from_reset) {
            applyArtwork(request, null);
            return;
        } else if (v.getId() == R.id.album_from_album_artwork) {
            applyArtwork(request, artworkPath);
            return;
        }
        // Saved here because the web and gallery choices leave this dialog. handleActivityResult
        // reads the request back under the same key.
        Prefs.put("KEY_ARTWORK_REQUEST", request);
        if (v.getId() == R.id.album_from_net) {
            try {
                String keyword = request.getKeyword();
                // Builds a web image search for the request keyword, URL-encoded so spaces and
                // symbols survive. FLAG_ACTIVITY_NEW_TASK lets the viewer start as its own task.
                Uri searchUri = Uri.parse(String.format("https://www.google.com/search?site=imghp&tbm=isch&source=hp&q=%s&tbs=isz:l", Uri.encode(keyword)));
                Intent webIntent = new Intent(Intent.ACTION_VIEW, searchUri);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(webIntent);
            } catch (Exception e) {
                Logger.error("DialogManageArtwork", e);
                ToastUtil.show(activity, R.string.failed);
            }
        } else if (v.getId() == R.id.album_from_gallery) {
            try {
                Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The pick result returns with request code 10, which handleActivityResult turns
                // into a crop.
                activity.startActivityForResult(albumIntent, 10);
            } catch (Exception e) {
                Logger.error("DialogManageArtwork", e);
                ToastUtil.show(activity, R.string.failed);
            }
        }
    }

}
