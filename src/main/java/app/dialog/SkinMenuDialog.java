/*
 * Offers delete and edit for one picture theme. newInstance stores the theme in a SkinViewModel
 * scoped to the activity's ViewModelStore instead of in arguments, and createContentView fetches
 * that same ViewModel to read the theme back, so both must use the same activity. Delete removes
 * the custom theme and notifies AudioController listeners with a TYPE_REMOVED ThemeSpec. If the
 * deleted theme was current, the default theme's image is loaded on a background executor before
 * the app switches to it through the event bus.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import audio.free.music.equalizer.musicplayer.R;

import app.player.AudioController;
import app.playlist.BackgroundExecutor;
import app.theme.PictureColorTheme;
import app.theme.ThemeSpec;

import skin.SkinTheme;
import skin.ThemeManager;

import util.EventBus;
import util.MusicUtil;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.ActivityImageEdit;

import base.BaseDialog;

public class SkinMenuDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The returned dialog holds no reference to the theme; the theme reaches the dialog only
     * through the activity-scoped ViewModel.
     */
    public static SkinMenuDialog newInstance(BActivity activity, PictureColorTheme skin) {
        SkinMenuDialog dialog = new SkinMenuDialog();
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory
                .getInstance(activity.getApplication());
        ViewModelProvider modelProvider = new ViewModelProvider(activity.getViewModelStore(), factory);
        // ViewModelProvider returns the existing instance for this store, so a later get in
        // createContentView sees the theme set here.
        SkinViewModel viewModel = modelProvider.get(SkinViewModel.class);
        viewModel.setSkin(skin);
        return dialog;

    }

    private PictureColorTheme skin;


    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory
                .getInstance(activity.getApplication());
        ViewModelProvider modelProvider = new ViewModelProvider(activity.getViewModelStore(), factory);
        SkinViewModel viewModel = modelProvider.get(SkinViewModel.class);
        skin = viewModel.getSkin();

        View view = layoutInflater.inflate(R.layout.dialog_skin_menu, null);
        // Delete is hidden for a theme that is not a local file; for any other case it is
        // clickable.
        if(skin != null &&!skin.isLocalFile()){
            view.findViewById(R.id.skin_delete).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.skin_delete).setOnClickListener(this);
        }
        view.findViewById(R.id.skin_edit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before the null check, so with no theme a click just closes the
        // dialog.
        dismiss();
        if (skin == null) {
            return;
        }

        if (v.getId() == R.id.skin_delete) {
            app.theme.ThemeManager themeProvider = (app.theme.ThemeManager) ThemeManager.getInstance().getProvider();
            themeProvider.removeCustomTheme(skin);
            // Captured before the background task starts, so the image loads with the application
            // context rather than the activity.
            Context appContext = activity.getApplicationContext();
            if (MusicUtil.isEqual(skin, ThemeManager.getInstance().getCurrentTheme())) {
                SkinTheme defaultSkin = themeProvider.createDefaultTheme();
                // The image loads on the executor thread. The switch is posted through EventBus
                // from inside that task, so setCurrentTheme runs only after loading finished.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        defaultSkin.loadImage(appContext);
                        EventBus.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                ThemeManager.getInstance().setCurrentTheme(defaultSkin);
                            }
                        });

                    }
                });
            }
            // Listeners are notified whether or not the removed theme was the current one.
            AudioController.getInstance().postToListeners(
                    new ThemeSpec(ThemeSpec.TYPE_REMOVED, skin));
        } else if (v.getId() == R.id.skin_edit) {
            ActivityImageEdit.start(activity, skin);

        }
    }

    /**
     * Holds the theme for the dialog. It lives in the activity's ViewModelStore, so it outlives
     * the dialog's own view.
     */
    public static class SkinViewModel extends ViewModel {

        private PictureColorTheme skin;

        public PictureColorTheme getSkin() {
            return skin;
        }

        public void setSkin(PictureColorTheme skin) {
            this.skin = skin;
        }

    }
}
