/*
 * Lists themes drawn from categories in a grid. Adapter position 0 is a fixed tile that opens the
 * system image picker, and every later position maps to items at position minus one. Picture
 * themes stored remotely show a download state in a DownloadProgressView; tapping it starts the
 * download, and the holder's RequestListener callbacks update it. Tapping a ready theme that is
 * not checked copies it, loads its image on a background executor, then on the UI thread makes it
 * current and rebinds the rows with a payload so only check marks change. A long press opens
 * SkinMenuDialog for picture themes whose image is available locally.
 */
package app.adapter;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import app.util.AppContext;
import util.DensityUtil;
import app.util.ListUtils;
import common.Logger;
import util.MusicUtil;
import util.ToastUtil;
import util.ViewUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.download.DownloadProgressView;

import java.util.ArrayList;
import java.util.List;

import app.dialog.SkinMenuDialog;
import app.download.UrlUtils;
import app.image.AlbumArtLoader;
import app.music.util.ListDialogFactory;
import app.request.RequestListener;
import app.request.RequestHub;
import skin.SkinTheme;
import skin.ThemeManager;
import app.theme.BaseTheme;
import app.theme.GradientColorTheme;
import app.theme.PictureColorTheme;
import app.theme.ThemeCategory;
import app.thread.ThreadManager;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is used for inflating, toasts, dialogs, runOnUiThread and startActivityForResult.
     */
    final BaseActivity activity;
    private List<BaseTheme> items;
    /**
     * Check marks are compared with MusicUtil.isEqual, not identity, because on this path the
     * stored theme is always a copy.
     */
    private BaseTheme selectedTheme;
    private List<ThemeCategory> groups;

    public ThemeAdapter(BaseActivity activity) {
        this.activity = activity;
    }


    private void applyTheme(SkinTheme theme) {
        // The theme is copied before loading, so the list's own instance is not the one passed to
        // setCurrentTheme.
        final BaseTheme newTheme = ((BaseTheme) theme).copy(false);
        if (Logger.DEBUG) {
            Log.e("devlog", "onThemeSelected :" + newTheme);
        }
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // loadImage runs off the UI thread. If it returns false, a toast shows and the
                // current theme is left as it was.
                if (!newTheme.loadImage(AppContext.getInstance().getContext())) {
                    ToastUtil.show(activity, R.string.failed);
                    return;
                }
                // The theme switch and check-mark update are posted back to the UI thread because
                // they touch views and the adapter.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ThemeManager.getInstance().setCurrentTheme(newTheme);
                        setSelectedTheme(newTheme.copy(false));
                    }
                });
            }
        });
    }

    public int getSelectedPosition() {
        if (items == null) return 0;
        // The result is an index into items, one less than the adapter position. A theme that is
        // not found, or a null list, gives 0.
        int index = items.indexOf((BaseTheme) ThemeManager.getInstance().getCurrentTheme());
        return index >= 0 ? index : 0;
    }

    public List<ThemeCategory> getGroups() {
        return groups;
    }

    @Override
    public int getItemCount() {
        // The extra row is the add tile, so with no groups the count is 1.
        return ListUtils.size(items) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public void setGroups(List<ThemeCategory> groups) {
        this.groups = groups;
        // Themes are flattened in category order, then in each category's own order. A null groups
        // gives an empty list.
        List<BaseTheme> list = new ArrayList<>();
        if (groups != null) {
            for (ThemeCategory group : groups) {
                list.addAll(group.getThemes());
            }
        }
        items = list;
        notifyDataSetChanged();
    }

    public void setSelectedTheme(BaseTheme selectedTheme) {
        // This compares identity, so a new copy of the same theme still triggers a refresh.
        if (this.selectedTheme != selectedTheme) {
            this.selectedTheme = selectedTheme;
            int count = getItemCount();
            if (count > 1) {
                // The range starts at 1 to skip the add tile. For example, 5 themes give a count
                // of 6, so positions 1 to 5 are refreshed.
                notifyItemRangeChanged(1, count - 1, "updateState");
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            ((ThemeViewHolder) holder).bindTheme(items.get(position - 1));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload on a theme row refreshes only the check mark. The add tile and
        // empty payloads take the full bind path.
        if (holder.getItemViewType() == 1 && !payloads.isEmpty()) {
            ((ThemeViewHolder) holder).refreshCheck();
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (viewType == 0) {
            return new AddThemeViewHolder(inflater.inflate(R.layout.activity_theme_item_add, parent, false));
        }
        return new ThemeViewHolder(inflater.inflate(R.layout.activity_theme_item, parent, false));
    }

    private class AddThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AddThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // The result arrives in the activity's onActivityResult with request code 0x1. If
                // no app can handle the pick, startActivityForResult throws, and the catch shows a
                // toast instead.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, 0x1);
            } catch (Exception e) {
                ToastUtil.show(activity, R.string.failed);
                Logger.error("AddHolder", e);
            }
        }

    }

    private class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, RequestListener {
        private final ImageView imageView, checkView;
        private final DownloadProgressView progressView;
        /**
         * This is the theme currently bound. Download callbacks are ignored unless their url
         * matches its picture path.
         */
        private SkinTheme theme;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.theme_image);
            checkView = itemView.findViewById(R.id.theme_check);
            progressView = itemView.findViewById(R.id.theme_progress);
            imageView.setOnClickListener(this);
            progressView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
        }

        @Override
        public void onDownloadProgress(String url, long downloaded, long total) {
            // Because holders are recycled, the url check stops progress for a theme bound earlier
            // from showing on this row. For example, 512 of 2048 bytes gives a progress of 0.25.
            if (theme instanceof PictureColorTheme && MusicUtil.isEqual(url, ((PictureColorTheme) theme).getPicturePath())) {
                progressView.setState(2);
                progressView.setProgress((float) downloaded / total);
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (theme instanceof PictureColorTheme && MusicUtil.isEqual(url, ((PictureColorTheme) theme).getPicturePath())) {
                progressView.setState(2);
                progressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadFinish(String url, int result) {
            if (theme instanceof PictureColorTheme && MusicUtil.isEqual(url, ((PictureColorTheme) theme).getPicturePath())) {
                int viewState;
                int msgId;
                // 0: succeeded, 1: failed, anything else shows the error dialog
                switch (result) {
                    case 0:
                        viewState = 3;
                        msgId = R.string.download_succeed;
                        break;
                    case 1:
                        viewState = 0;
                        msgId = R.string.download_failed;
                        break;
                    default:
                        viewState = 0;
                        msgId = 0;
                        break;
                }
                // msgId 0 marks the default case, which opens the error dialog instead of showing
                // a toast.
                progressView.setState(viewState);
                if (msgId == 0) {
                    ListDialogFactory.showDownloadError(activity);
                } else {
                    ToastUtil.show(activity, msgId);
                }
            }
        }

        void bindTheme(SkinTheme theme) {
            this.theme = theme;
            ViewUtil.setHidden(checkView, !MusicUtil.isEqual(theme, selectedTheme));
            int radius = DensityUtil.dp2px(AppContext.getInstance().getContext(), 4);
            if (theme instanceof PictureColorTheme) {
                PictureColorTheme pictureTheme = (PictureColorTheme) theme;
                // The source is either an Integer resource id or an object whose toString is
                // loaded as a url.
                Object path = pictureTheme.getImageSource();
                if (path instanceof Integer) {
                    AlbumArtLoader.loadResource(imageView, (Integer) path, radius);
                } else {
                    AlbumArtLoader.loadUrl(imageView, path.toString(), radius, R.drawable.default_pic_v);
                }
                if (pictureTheme.isRemote()) {
                    // The saved download state is restored first. Then the holder, as a
                    // RequestListener, is handed over with the path so later events reach the
                    // onDownload methods above.
                    int state = UrlUtils.getDownloadState(pictureTheme.getPicturePath());
                    progressView.setState(state);
                    RequestHub.loadDefault(pictureTheme.getPicturePath(), this);
                } else {
                    // Local picture themes and gradient themes are set to 3, the state onClick
                    // treats as ready to apply.
                    progressView.setState(3);
                }
            } else {
                progressView.setState(3);
                // Every theme that is not a PictureColorTheme is cast to GradientColorTheme here.
                // The cast throws for any other type.
                GradientColorTheme gradientTheme = (GradientColorTheme) theme;
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{gradientTheme.getStartColor(), gradientTheme.getEndColor()});
                drawable.setCornerRadius(radius);
                AlbumArtLoader.loadDrawable(imageView, drawable);
            }
        }

        public void refreshCheck() {
            ViewUtil.setHidden(checkView, !MusicUtil.isEqual(theme, selectedTheme));
        }

        @Override
        public void onClick(View v) {
            if (v == imageView) {
                // A theme applies only when ready and not already checked, so tapping the current
                // theme again does nothing.
                boolean downloaded = progressView.getState() == 3;
                boolean checkVisible = checkView.getVisibility() == View.VISIBLE;
                if (downloaded && !checkVisible) {
                    applyTheme(theme);
                }
            } else if (v == progressView) {
                // A download only starts from state 0, which is also set after a failure. State 1
                // is set at once, so repeated taps are ignored until a callback changes the state.
                if (!(theme instanceof PictureColorTheme) || progressView.getState() != 0)
                    return;
                progressView.setState(1);
                UrlUtils.download(((PictureColorTheme) theme).getPicturePath(), this);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (theme instanceof PictureColorTheme) {
                PictureColorTheme pictureTheme = (PictureColorTheme) theme;
                // Local pictures always open the menu. Remote ones open it only after reaching
                // state 3. Gradient themes return false, so the long press is not consumed.
                boolean downloaded = !pictureTheme.isRemote() || progressView.getState() == 3;
                if (!downloaded) {
                    return false;
                }
                SkinMenuDialog.newInstance(activity, pictureTheme).show(activity.getSupportFragmentManager(), null);
                return true;
            }
            return false;
        }
    }
}
