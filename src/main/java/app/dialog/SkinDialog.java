/*
 * Shows the available themes in a horizontal list, and cancelling restores the theme that was
 * active when the dialog opened. Building the view records that theme, marks it selected in
 * SkinAdapter and starts an asynchronous load of theme categories; the list is filled only when
 * the result status is 1. Each button click sets the confirmed flag and dismisses the dialog, and
 * onDismiss reads the flag to decide whether to roll back. When the theme changes while the dialog
 * is open, the window background is rebuilt through getBackgroundDrawable.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SkinAdapter;
import app.request.RequestHub;
import app.theme.BaseTheme;
import app.theme.GradientColorTheme;
import app.theme.PictureColorTheme;
import app.theme.ThemeCategory;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;

import skin.SkinTheme;
import skin.ThemeManager;
import skin.ThemedDrawableWrapper;

import result.Result;
import result.ResultCallback;

import java.util.Arrays;
import java.util.List;

import base.BaseDialog;

public class SkinDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The theme active when the view was built; onDismiss restores it unless OK was pressed.
     */
    private BaseTheme currentSkin;
    private SkinAdapter skinAdapter;

    /**
     * Any dismissal not caused by the OK button leaves this false, so onDismiss treats it as a
     * cancel.
     */
    private boolean confirmed = false;

    private void loadSkins() {
        app.theme.ThemeManager themeProvider = (app.theme.ThemeManager) ThemeManager.getInstance().getProvider();
        themeProvider.loadThemes(activity, true, new ResultCallback<List<ThemeCategory>>() {
            @Override
            public void onResult(Result<List<ThemeCategory>> res) {
                // Any other status leaves the adapter unchanged and shows no message.
                if (res.getStatus() == 1) {
                    List<ThemeCategory> data = res.getData();
                    skinAdapter.setThemeGroups(data);
                }
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_skin, null);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        skinAdapter = new SkinAdapter(activity);
        recyclerView.setAdapter(skinAdapter);

        BaseTheme skin = (BaseTheme) ThemeManager.getInstance().getCurrentTheme();
        currentSkin = skin;
        skinAdapter.setSelectedTheme(skin);

        loadSkins();

        return view;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        SkinTheme theme = ThemeManager.getInstance().getCurrentTheme();
        // Picture themes use their own image; every other theme uses its color drawable.
        Drawable drawable = theme instanceof PictureColorTheme
                ? ((BaseTheme) theme).getDrawable() : theme.getColorDrawable();
        ThemedDrawableWrapper wrapper;
        int color;
        // Checked in order: dark-color first, then light, then gradient. Each gets its own
        // translucent overlay on the wrapper, and a theme matching none of the three gets the bare
        // drawable.
        if (theme.isDarkColor()) {
            wrapper = new ThemedDrawableWrapper(drawable);
            color = 0x33FFFFFF;
        } else if (theme.isLightTheme()) {
            wrapper = new ThemedDrawableWrapper(drawable);
            color = 0x0D000000;
        } else if (theme instanceof GradientColorTheme) {
            wrapper = new ThemedDrawableWrapper(drawable);
            color = 0x33000000;
        } else {
            return drawable;
        }
        wrapper.setOverlayColor(color);
        return wrapper;
    }

    @Override
    protected float getDimAmount() {
        // Zero dim leaves the content behind the dialog fully visible.
        return 0;
    }

    @Override
    public boolean isDarkTheme() {
        return ThemeManager.getInstance().getCurrentTheme().isTranslucent();
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog; only OK sets the flag.
        confirmed = v.getId() == R.id.dialog_button_ok;
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestHub.cancelAll();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!confirmed) {
            BaseTheme skin = skinAdapter.getSelectedTheme();
            // Rolls back only when a theme is selected and it differs from the starting one, so an
            // unchanged selection causes no theme switch.
            if (null != skin && !skin.equals(currentSkin)) {
                ThemeManager.getInstance().setCurrentTheme(currentSkin);
            }
        }
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        super.onThemeChanged(theme);
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                // The background is recomputed from the new theme, so the overlay choice follows
                // the change.
                window.setBackgroundDrawable(getBackgroundDrawable());
            }

        }

    }

    @Override
    protected float[] getCornerRadii() {
        // Indices 0 to 3 get 16 dp and 4 to 7 stay 0. Read as four x/y corner pairs starting at
        // top-left, that rounds only the two top corners.
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, DensityUtil.dp2px(activity, 16));
        return radii;
    }
}
