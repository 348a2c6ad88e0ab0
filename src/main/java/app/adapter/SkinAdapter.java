/*
 * Shows every theme from its categories as a thumbnail. The selected theme gets a check mark, and
 * remote picture themes get a download indicator. Clicking a ready, unselected thumbnail copies
 * the theme and loads its image on a worker thread. On success the copy becomes the current theme
 * on the UI thread, and a further copy becomes the selection. Selection changes go out as an
 * "updateState" payload, so rows redraw only the check mark. Each row holder also listens to
 * download events for its theme's picture path and turns them into states of the progress view.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import app.util.AppContext;
import util.DensityUtil;
import app.util.ListUtils;
import util.MusicUtil;
import util.ToastUtil;
import util.ViewUtil;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.music.model.download.DownloadProgressView;

import java.util.ArrayList;
import java.util.List;

public class SkinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating rows, showing toasts and the error dialog, and posting back to the UI
     * thread.
     */
    final BActivity activity;
    private List<ThemeCategory> themeGroups;
    /**
     * Flat list in category order; all positions index this list.
     */
    private List<BaseTheme> themes;
    /**
     * Rows compare against it with MusicUtil.isEqual, while setSelectedTheme compares by identity.
     */
    private BaseTheme selectedTheme;

    public SkinAdapter(BActivity bActivity) {
        this.activity = bActivity;
    }

    /**
     * Works on a copy, so the theme in the list is not the one loadImage changes. If loadImage
     * returns false, a failure toast is shown. Otherwise the theme is set as current and a further
     * copy is selected, on the UI thread. That copy is a new instance, so the selection refresh is
     * always sent.
     */
    private void applyTheme(SkinTheme skinTheme) {
        BaseTheme theme = ((BaseTheme) skinTheme).copy(false);
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!theme.loadImage(AppContext.getInstance().getContext())) {
                    ToastUtil.show(activity, R.string.failed);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ThemeManager.getInstance().setCurrentTheme(theme);
                            setSelectedTheme(theme.copy(false));
                        }
                    });
                }
            }
        });
    }

    public BaseTheme getSelectedTheme() {
        return this.selectedTheme;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(this.themes);
    }

    /**
     * Copies each category's themes, in order, into a new list. A null list gives an empty list
     * and no rows.
     */
    public void setThemeGroups(List<ThemeCategory> list) {
        this.themeGroups = list;
        List<BaseTheme> arrayList = new ArrayList<>();
        if (list != null) {
            for (ThemeCategory category : list) {
                arrayList.addAll(category.getThemes());
            }
        }
        this.themes = arrayList;
        notifyDataSetChanged();
    }

    /**
     * The comparison is by identity, so passing the same instance again sends no refresh. The
     * refresh is a payload-only pass over all items, and with no item none is sent.
     */
    public void setSelectedTheme(BaseTheme baseTheme) {
        if (this.selectedTheme != baseTheme) {
            this.selectedTheme = baseTheme;
            int itemCount = getItemCount();
            if (itemCount > 0) {
                notifyItemRangeChanged(0, itemCount, "updateState");
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ThemeViewHolder) holder).bindItem(this.themes.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            ((ThemeViewHolder) holder).refreshSelection();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ThemeViewHolder(activity.getLayoutInflater().inflate(R.layout.dialog_skin_item, viewGroup, false));
    }

    /**
     * Each holder registers itself as the request listener for its theme's picture. Every callback
     * checks the URL against the current item's picture path, so events for a theme the holder no
     * longer shows are ignored.
     */
    private class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RequestListener {

        private SkinTheme item;
        private ImageView thumbView;
        private ImageView checkView;
        private DownloadProgressView progressView;

        public ThemeViewHolder(View view) {
            super(view);
            this.thumbView = view.findViewById(R.id.theme_image);
            this.checkView = view.findViewById(R.id.theme_check);
            this.progressView = view.findViewById(R.id.theme_progress);
            this.thumbView.setOnClickListener(this);
            this.progressView.setOnClickListener(this);
        }

        @Override
        public void onDownloadProgress(String url, long downloaded, long total) {
            // Progress is downloaded divided by total, as a float. For example, 512 of 2048 gives
            // 0.25. Both this callback and onDownloadStart put the view in state 2.
            SkinTheme theme = this.item;
            if ((theme instanceof PictureColorTheme) && MusicUtil.isEqual(url, ((PictureColorTheme) theme).getPicturePath())) {
                this.progressView.setState(2);
                this.progressView.setProgress(((float) downloaded) / ((float) total));
            }
        }

        @Override
        public void onDownloadStart(String url) {
            SkinTheme theme = this.item;
            if ((theme instanceof PictureColorTheme) && MusicUtil.isEqual(url, ((PictureColorTheme) theme).getPicturePath())) {
                this.progressView.setState(2);
                this.progressView.setProgress(0.0f);
            }
        }

        @Override
        public void onDownloadFinish(String url, int result) {
            SkinTheme theme = this.item;
            if ((theme instanceof PictureColorTheme) && MusicUtil.isEqual(url, ((PictureColorTheme) theme).getPicturePath())) {
                if (result == 0) {
                    this.progressView.setState(3);
                    ToastUtil.show(activity, R.string.download_succeed);
                } else if (result != 1) {
                    this.progressView.setState(0);
                    ListDialogFactory.showDownloadError(activity);
                } else {
                    this.progressView.setState(0);
                    ToastUtil.show(activity, R.string.download_failed);
                }
            }
        }

        void bindItem(SkinTheme skinTheme) {
            this.item = skinTheme;
            // Translucent themes get the white selection shape with a check tinted by a color
            // resource. Others get the plain shape with a white check. The check stays hidden when
            // this theme is not selected.
            boolean selected = MusicUtil.isEqual(skinTheme, selectedTheme);
            ViewUtil.setHidden(this.checkView, !selected);
            if (selected) {
                if (this.item.isTranslucent()) {
                    this.checkView.setBackground(activity.getResources().getDrawable(R.drawable.shape_theme_select_white));
                    ImageViewCompat.setImageTintList(this.checkView, ColorStateList.valueOf(activity.getResources().getColor(R.color.notify_extra_color)));
                } else {
                    this.checkView.setBackground(activity.getResources().getDrawable(R.drawable.shape_theme_select));
                    ImageViewCompat.setImageTintList(this.checkView, ColorStateList.valueOf(Color.WHITE));
                }
            }
            // 4dp corner radius, shared by image and gradient thumbnails.
            int radius = DensityUtil.dp2px(AppContext.getInstance().getContext(), 4.0f);
            if (skinTheme instanceof PictureColorTheme) {
                PictureColorTheme pictureTheme = (PictureColorTheme) skinTheme;
                // An Integer source is loaded as a drawable resource. Any other source is loaded
                // as a URL from its toString, with a placeholder.
                Object imageSource = pictureTheme.getImageSource();
                if (imageSource instanceof Integer) {
                    AlbumArtLoader.loadResource(this.thumbView, (Integer) imageSource, radius);
                } else {
                    AlbumArtLoader.loadUrl(this.thumbView, imageSource.toString(), radius, R.drawable.default_pic_v);
                }
                // Remote themes take their state from the download helper and register this holder
                // for events on their path. Local picture themes are set to state 3, which is the
                // state onClick needs before it will apply a theme.
                if (pictureTheme.isRemote()) {
                    this.progressView.setState(UrlUtils.getDownloadState(pictureTheme.getPicturePath()));
                    RequestHub.loadDefault(pictureTheme.getPicturePath(), this);
                    return;
                }
                this.progressView.setState(3);
                return;
            }
            // Every non-picture theme is cast to GradientColorTheme and drawn as a gradient from
            // its start color at the top left to its end color at the bottom right.
            this.progressView.setState(3);
            GradientColorTheme gradientTheme = (GradientColorTheme) skinTheme;
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{gradientTheme.getStartColor(), gradientTheme.getEndColor()});
            gradientDrawable.setCornerRadius(radius);
            AlbumArtLoader.loadDrawable(this.thumbView, gradientDrawable);
        }

        public void refreshSelection() {
            // Same check-mark logic as bindItem, without reloading the thumbnail or the download
            // state.
            boolean selected = MusicUtil.isEqual(this.item, selectedTheme);
            ViewUtil.setHidden(this.checkView, !selected);
            if (selected) {
                if (this.item.isTranslucent()) {
                    this.checkView.setBackground(activity.getResources().getDrawable(R.drawable.shape_theme_select_white));
                    ImageViewCompat.setImageTintList(this.checkView, ColorStateList.valueOf(activity.getResources().getColor(R.color.notify_extra_color)));
                    return;
                }
                this.checkView.setBackground(activity.getResources().getDrawable(R.drawable.shape_theme_select));
                ImageViewCompat.setImageTintList(this.checkView, ColorStateList.valueOf(Color.WHITE));
            }
        }

        @Override
        public void onClick(View view) {
            if (view == this.thumbView) {
                // Only a ready theme that is not already selected can be applied
                if (!(this.progressView.getState() == 3) || this.checkView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // applyTheme loads the theme and, on success, applies and selects it.
                applyTheme(this.item);
            } else if (view == this.progressView && (this.item instanceof PictureColorTheme) && this.progressView.getState() == 0) {
                // State 1 is set before the download starts, so a second tap, which needs state 0,
                // does nothing. This holder receives the download callbacks.
                this.progressView.setState(1);
                UrlUtils.download(((PictureColorTheme) this.item).getPicturePath(), this);
            }
        }
    }
}
