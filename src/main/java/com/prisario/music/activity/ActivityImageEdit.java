/*
 * Runs a screen for editing a picture-based skin theme: the overlay darkness, the blur, the accent
 * color, and, for themes backed by a local file, replacing or cropping the picture. start() hands
 * the theme over through Prefs. initData then binds a ViewModel and fills it with a source theme
 * and an edited working copy, and initView reads that copy to set up its controls. Every edit goes
 * into the edited copy and is applied at once to a live preview built from the embedded
 * LibraryFragment and MainControlFragment. Blur changes and new pictures re-decode the preview
 * through loadDataAsync, loadData and applyData. Saving writes the copy back as the custom theme
 * on a background thread and makes it current.
 */
package com.prisario.music.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import util.DrawableUtil;
import util.MusicUtil;
import app.util.MusicUtils;
import util.Prefs;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ToastUtil;

import app.music.fragment.LibraryFragment;
import app.music.fragment.MainControlFragment;
import app.playlist.BackgroundExecutor;
import app.theme.PictureColorTheme;
import app.theme.ThumbnailLoader;

import com.prisario.crop.ImageCropper;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.ScaleRelativeLayout;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.index.RecyclerLocationView;

import skin.SkinTheme;
import skin.ThemeManager;

import task.ImageLoadTask;

import picture.ImageFiles;

import java.io.File;

import base.BaseFragment;

public class ActivityImageEdit extends BaseActivity implements ColorSelectView.OnColorChangedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /** 持有编辑态主题对象，配置变化时不会随 Activity 一起丢失。 */
    public static class ImageEditViewModel extends ViewModel {
        /**
         * The theme being edited, taken from Prefs or from the current theme in initData. On save
         * it tells which custom theme to replace and whether its old picture file may be deleted.
         */
        PictureColorTheme sourceTheme;
        /**
         * Working copy that receives every edit. Because it lives in the ViewModel, unsaved edits
         * survive a configuration change.
         */
        PictureColorTheme editedTheme;
    }

    /**
     * initView reads editModel.editedTheme and sourceTheme directly, so it depends on initData
     * having bound and filled the model first.
     */
    private ImageEditViewModel editModel; // 在 initData 中绑定
    /**
     * The alpha bar spans 0..255, one step per overlay alpha value. The blur bar spans 0..50 and
     * holds the raw blur value.
     */
    private SeekBar alphaSeekBar, blurSeekBar;
    private CustomFloatingActionButton floatingButton;
    private ColorSelectView colorSelectView;
    private RecyclerLocationView locationView;
    private ScaleRelativeLayout scaleLayout;
    /**
     * Created lazily by loadDataAsync and reused for every preview load. It is cancelled and
     * cleared in both finish and onDestroy.
     */
    private ImageLoadTask imageLoadTask;

    /**
     * The theme travels through Prefs under "SourceTheme" rather than as an intent extra, and
     * initData reads it back from that key.
     */
    public static void start(Context context, PictureColorTheme pictureColorTheme) {
        Intent intent = new Intent(context, ActivityImageEdit.class);
        Prefs.put("SourceTheme", pictureColorTheme);
        context.startActivity(intent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Skin hook for the two custom widgets tagged in the layout. Returning true marks the view as
     * styled; other tags fall through to the base class.
     */
    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
        if ("seekBar".equals(tag)) {
            // Builds the track from a fixed color and the current theme color, with 8 dp converted
            // to pixels, so the bars follow theme changes.
            Drawable progressDrawable = DrawableUtil.createProgressDrawable(0x1affffff,
                    skinTheme.getThemeColor(), DensityUtil.dp2px(this, 8.0F));
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(progressDrawable);
            seekBar.setThumbColor(skinTheme.getThemeColor());
            return true;
        } else if ("colorSelectView".equals(tag)) {
            ((ColorSelectView) view).setColor(skinTheme.getThemeColor());
            return true;
        }
        return super.applyAttr(skinTheme, tag, view);
    }

    @Override
    protected int getLayoutId() {
        // isLandscape comes from the base activity and picks between the two layout variants.
        return isLandscape ? R.layout.activity_image_eidt_land : R.layout.activity_image_eidt;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        floatingButton = findViewById(R.id.main_float_button);
        // The preview fragments may try to use the floating button and the location index, so both
        // start disabled here.
        floatingButton.setShown(false);
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        scaleLayout = rootView.findViewById(R.id.scale_relative_layout);
        scaleLayout.setInterceptTouchEvent(true); // 屏蔽子界面touch

        // Real LibraryFragment and MainControlFragment instances serve as the preview.
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state has
        // been saved.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.main_fragment_container, LibraryFragment.newInstance(), LibraryFragment.class.getSimpleName())
                .replace(R.id.main_bottom_control_container, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        colorSelectView = rootView.findViewById(R.id.image_edit_color);
        colorSelectView.setShowWhiteColor(false);
        alphaSeekBar = rootView.findViewById(R.id.image_edit_alpha);
        blurSeekBar = rootView.findViewById(R.id.image_edit_blur);
        alphaSeekBar.setMax(255);
        // The value is divided by max and multiplied back, so the bar lands on the raw alpha. For
        // example, 0x33000000 has alpha 51, giving 51/255 = 0.2 and 255 * 0.2 = 51.
        float progress = (float) Color.alpha(editModel.editedTheme.getOverlayColor())
                / alphaSeekBar.getMax();
        alphaSeekBar.setProgressInner((int) (alphaSeekBar.getMax() * progress));
        blurSeekBar.setMax(50);
        // The blur is scaled the same way against a max of 50: a blur of 10 gives 0.2 and a
        // progress of 10.
        progress = (float) editModel.editedTheme.getBlur() / blurSeekBar.getMax();
        blurSeekBar.setProgressInner((int) (blurSeekBar.getMax() * progress));

        // Both buttons work on a file path, since crop builds a File from getPicturePath. They are
        // hidden unless the source theme is a local file.
        if (!editModel.sourceTheme.isLocalFile()) {
            rootView.findViewById(R.id.image_edit_change_picture).setVisibility(View.GONE);
            rootView.findViewById(R.id.crop_image_crop).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.image_edit_change_picture).setOnClickListener(this);
            rootView.findViewById(R.id.crop_image_crop).setOnClickListener(this);
        }
        rootView.findViewById(R.id.crop_image_close).setOnClickListener(this);
        rootView.findViewById(R.id.crop_image_save).setOnClickListener(this);
        rootView.findViewById(R.id.crop_image_restore).setOnClickListener(this);
        // Listeners are attached only after the initial progress values are set, so that setup
        // does not fire onProgressChanged back into the theme.
        colorSelectView.setOnColorChangedListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);

        // Triggers the first preview load once the controls reflect the edited theme.
        refreshData();
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // ImageEditViewModel has a no-argument constructor, which the application factory can
        // instantiate. The provider returns the same instance after a recreation, so the null
        // checks below run only on first creation.
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory
                .getInstance(getApplication());
        ViewModelProvider provider = new ViewModelProvider(getViewModelStore(), factory);
        editModel = provider.get(ImageEditViewModel.class);

        if (editModel.sourceTheme == null) {
            editModel.sourceTheme = (PictureColorTheme) Prefs.get("SourceTheme", true);
            // When the current theme is a PictureColorTheme and Prefs held nothing or an equal
            // theme, the live current-theme instance is used as the source.
            if (ThemeManager.getInstance().getCurrentTheme() instanceof PictureColorTheme) {
                PictureColorTheme currentTheme = (PictureColorTheme) ThemeManager
                        .getInstance()
                        .getCurrentTheme();
                if (editModel.sourceTheme == null || editModel.sourceTheme.equals(
                        currentTheme)) {
                    editModel.sourceTheme = currentTheme;
                }
            }
        }
        if (editModel.editedTheme == null) {
            // The copy gets the source's picture explicitly, so the preview shows the same image
            // before any reload finishes.
            editModel.editedTheme = editModel.sourceTheme.copy(false);
            editModel.editedTheme.setPicture(editModel.sourceTheme.getPicture());
        }
        return super.initData(savedInstanceState);
    }

    @Override
    protected Bitmap loadData(Object requestKey) {
        // Called on the background thread from loadDataAsync. The blur is passed into decoding, so
        // the returned bitmap already has it applied, and requestKey is not used.
        return ThumbnailLoader.loadThumbnail(
                this, editModel.editedTheme.getPicturePath(), editModel.editedTheme.getBlur());
    }

    /** 在后台线程解码预览图，任务取消后不再回调。 */
    @Override
    protected void loadDataAsync(Object source) {
        if (imageLoadTask == null) {
            imageLoadTask = new ImageLoadTask();
        }
        // Each call queues a new callback on the single reused task.
        imageLoadTask.execute(new ImageLoadTask.Callback(0) {
            @Override
            public void doInBackground() {
                Object result = loadData(source);
                // Cancellation is checked before posting and again on the UI thread. A cancel from
                // finish or onDestroy can land between the two, and the second check keeps a stale
                // result out of a closing screen.
                if (!isCancelled()) {
                    runOnUiThread(() -> deliverResult(source, result));
                }
            }

            /** 在UI线程中执行。 */
            private void deliverResult(Object source, Object result) {
                if (!isCancelled()) {
                    applyData(source, result);
                }
            }
        });
    }

    /** 把加载好的预览位图写回编辑主题，再重新应用主题。 */
    @Override
    protected void applyData(Object source, Object result) {
        Bitmap bitmap = (Bitmap) result;
        // A failed decode keeps the previous picture, but the theme is still reapplied.
        if (bitmap != null) {
            editModel.editedTheme.setPicture(bitmap);
        }
        applyTheme(editModel.editedTheme);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are acted on. The bar value becomes the alpha of a black overlay,
        // so 51 yields 0x33000000, and it is applied to the root view without decoding a new
        // bitmap.
        if (fromUser) {
            if (seekBar == alphaSeekBar) {
                editModel.editedTheme.setOverlayColor(Color.argb(progress, 0, 0, 0));
                ThemeManager.getInstance().applyTheme(rootView, editModel.editedTheme, this);
            } else if (seekBar == blurSeekBar) {
                // Blur is baked into the decoded thumbnail by ThumbnailLoader, so a blur change
                // needs a new bitmap load via refreshData.
                editModel.editedTheme.setBlur(progress);
                refreshData();
            }
        }
    }

    @Override
    public void onColorChanged(int color) {
        editModel.editedTheme.setThemeColor(color);
        // applyTheme ignores its argument and always applies the edited copy, so it pushes the new
        // color to the preview fragments as well.
        applyTheme(editModel.editedTheme);
    }

    @Override
    public void finish() {
        // Reads both Prefs keys with the same true flag initData uses for "SourceTheme",
        // discarding the results.
        Prefs.get("SourceTheme", true);
        Prefs.get("EditTheme", true);
        // Cancelling here stops a pending preview load from being applied while the activity is
        // finishing.
        if (imageLoadTask != null) {
            imageLoadTask.cancel();
            imageLoadTask = null;
        }
        super.finish();
    }

    @Override
    public void updateLocationView() {
        if (rootView != null) {
            // The lookups are posted so they run after the fragment transaction committed in
            // initView. Both containers bind the same button, and the bottom container runs last,
            // so its binding or reset is the one left in place.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // If a container holds no fragment, the button is unbound and the location
                    // view disallowed, so nothing stays bound to a removed fragment.
                    BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                    if (baseFragment != null) {
                        baseFragment.bindFloatButton(floatingButton, locationView);
                    } else {
                        floatingButton.bind(null, null);
                        locationView.setAllowShown(false);
                    }
                    baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_bottom_control_container);
                    if (baseFragment != null) {
                        baseFragment.bindFloatButton(floatingButton, locationView);
                    } else {
                        floatingButton.bind(null, null);
                        locationView.setAllowShown(false);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result = null;
        // Request code 1 comes from the picker started in onClick. The picked content Uri is
        // resolved to a file path, and a toast explains a failed resolution.
        if (requestCode == 1) { // 新选择图片
            if (data == null) return;
            result = ImageFiles.getPathFromUri(getApplicationContext(), data.getData());
            if (result == null) {
                ToastUtil.show(getApplicationContext(), R.string.skin_result_null);
                return;
            }
        } else if (requestCode == 2) { // 已裁剪, 替换原图
            if (resultCode != RESULT_OK || data == null) return;
            Uri uri = ImageCropper.getOutput(data);
            if (uri != null) {
                result = uri.getPath();
            }
            if (result == null) return;
        } else {
            // Any other request code is passed to the base class untouched.
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // The new file becomes both picture and thumbnail, and refreshData reloads the preview
        // from it.
        editModel.editedTheme.setPicturePath(result);
        editModel.editedTheme.setThumbPath(result);
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // Launches the system image picker with request code 1. If starting it throws, for example
        // because no app handles ACTION_PICK, a failure toast is shown instead.
        if (R.id.image_edit_change_picture == v.getId()) {
            try {
                Intent getImage = new Intent(Intent.ACTION_PICK, null);
                getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(getImage, 1);
            } catch (Exception exception) {
                ToastUtil.show(this, R.string.failed);
            }
        } else if (R.id.crop_image_close == v.getId()) {
            finish();
        } else if (R.id.crop_image_save == v.getId()) {
            saveEditedImage();
        } else if (R.id.crop_image_crop == v.getId()) {
            // The crop is sized and shaped to the screen, so the result fits a full-screen
            // background. It writes into a fresh temp file and returns with request code 2.
            int screenWidth = ScreenUtil.getScreenWidth(this);
            int screenHeight = ScreenUtil.getScreenHeight(this);
            ImageCropper.Options options = new ImageCropper.Options();
            options.setMaxSize(screenHeight);
            ImageCropper.of(
                            Uri.fromFile(new File(editModel.editedTheme.getPicturePath())),
                            Uri.fromFile(ImageFiles.createTempFile()))
                    .setMaxResultSize(screenWidth, screenHeight)
                    .setAspectRatio(screenWidth, screenHeight)
                    .setOptions(options)
                    .start(this, 2);
        } else if (R.id.crop_image_restore == v.getId()) {
            // Restore resets to defaults: a fixed color for local-file themes or the theme's
            // preset color, blur 0, and an overlay alpha of 0x33 (51). Hence the alpha bar moves
            // to 51 and the blur bar to 0.
            editModel.editedTheme.setThemeColor(
                    editModel.editedTheme.isLocalFile()
                            ? 0xffffdb65
                            : editModel.editedTheme.getPresetColor());
            editModel.editedTheme.setBlur(0);
            editModel.editedTheme.setOverlayColor(0x33000000);
            float progress = (float) Color.alpha(editModel.editedTheme.getOverlayColor()) / alphaSeekBar.getMax();
            alphaSeekBar.setProgress((int) (alphaSeekBar.getMax() * progress));
            progress = (float) editModel.editedTheme.getBlur() / blurSeekBar.getMax();
            blurSeekBar.setProgress((int) (blurSeekBar.getMax() * progress));
            colorSelectView.setColor(editModel.editedTheme.getThemeColor());
            // A reload is needed because the blur may have changed, and blur lives in the decoded
            // bitmap.
            refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        if (imageLoadTask != null) {
            imageLoadTask.cancel();
            imageLoadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        // Applies the edited copy to the root view immediately. The posted block then reaches into
        // each container and themes the fragment only when it has the expected type.
        ThemeManager.getInstance().applyTheme(rootView, editModel.editedTheme, this);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (baseFragment instanceof LibraryFragment) {
                    ((LibraryFragment) baseFragment).applyThemeToChildren(editModel.editedTheme);
                }
                baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_bottom_control_container);
                if (baseFragment instanceof MainControlFragment) {
                    ((MainControlFragment) baseFragment).applyThemeDrawables(editModel.editedTheme);
                }
            }
        });
    }

    /** 在后台保存编辑后的主题，源图片被替换时删除旧图片文件，再回到主线程更新主题。 */
    private void saveEditedImage() {
        // Leaves the screen first, so the user does not wait for saving.
        onBackPressed();
        final Application app = getApplication();
        BackgroundExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread: the picture is loaded, then the custom theme
                        // is replaced. getProvider() must return an app.theme.ThemeManager, or the
                        // cast throws.
                        editModel.editedTheme.loadImage(app);
                        ((app.theme.ThemeManager) ThemeManager.getInstance().getProvider())
                                .updateCustomTheme(editModel.sourceTheme, editModel.editedTheme);

                        // The old picture file is deleted only when the source was a local file
                        // and the edited copy now points elsewhere, for example after a pick or a
                        // crop.
                        if (editModel.sourceTheme.isLocalFile()
                                && !MusicUtil.isEqual(
                                editModel.sourceTheme.getPicturePath(),
                                editModel.editedTheme.getPicturePath()))
                            MusicUtils.deleteFile(new File(editModel.sourceTheme.getPicturePath()));

                        // Making the edited theme current is posted to the UI thread, after the
                        // file work is done.
                        runOnUiThread(() -> updateTheme());
                    }

                    private void updateTheme() {
                        ThemeManager.getInstance().setCurrentTheme(editModel.editedTheme);
                    }
                });
    }
}
