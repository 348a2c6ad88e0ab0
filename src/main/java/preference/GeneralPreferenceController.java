/*
 * Wires the general settings rows to the dialogs and stored values behind them. The constructor
 * looks up each row, registers this controller as its click listener and fills the rate-stars and
 * library-order summaries. onClick then opens one dialog per row; for the rate-stars row it opens
 * a list dialog that stores the chosen index in MusicPreferences and redraws the summary. Shuffle
 * and tab-order change events arriving through onMessage make every MainActivity among the
 * AudioController listeners refresh. Theme events through onEvent keep the dark-mode row's
 * selected state in step with the active theme.
 */
package preference;

import android.view.View;
import android.widget.AdapterView;

import audio.free.music.equalizer.musicplayer.R;

import app.dialog.AccentColorPickerDialog;
import app.dialog.LibraryOrderDialog;
import app.dialog.PageEffectDialog;
import app.dialog.ShuffleSettingDialog;
import base.ActivityHost;
import app.music.util.ThemeConfigFactory;
import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.theme.PureColorTheme;
import skin.SkinTheme;
import skin.ThemeManager;
import ui.ImageCacheUtil;
import ui.ListDialog;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import java.util.Arrays;

public class GeneralPreferenceController extends PreferenceController implements View.OnClickListener {
    private PreferenceItemView darkMode;
    private PreferenceItemView libraryOrder;
    private PreferenceItemView shuffleButton;
    private PreferenceItemView showRateStars;

    public GeneralPreferenceController(BaseActivity baseActivity) {
        super(baseActivity);
        this.shuffleButton = baseActivity.findViewById(R.id.preference_shuffle_button);
        this.shuffleButton.setOnClickListener(this);
        this.showRateStars = baseActivity.findViewById(R.id.preference_show_rate_stars);
        this.showRateStars.setOnClickListener(this);
        // This call must follow the assignment of showRateStars above, because the summary update
        // writes into that field.
        updateRateStarsSummary();
        baseActivity.findViewById(R.id.preference_page_effect).setOnClickListener(this);
        this.libraryOrder = baseActivity.findViewById(R.id.preference_library_order);
        // When the row is on, its summary is the custom-order tip string with the default tab
        // order, joined by commas, as its argument.
        this.libraryOrder.setSummeryOn(baseActivity.getString(R.string.library_order_custom_tip,
                baseActivity.getString(R.string.recent) + ", " + baseActivity.getString(R.string.playlists) + ", " + baseActivity.getString(R.string.tracks) + ", " + baseActivity.getString(R.string.albums) + ", " + baseActivity.getString(R.string.artists) + ", " + baseActivity.getString(R.string.folders) + ", " + baseActivity.getString(R.string.genres)));
        this.libraryOrder.setOnClickListener(this);
        this.darkMode = baseActivity.findViewById(R.id.preference_dark_mode);
        this.darkMode.setOnClickListener(this);
        baseActivity.findViewById(R.id.preference_accent_color).setOnClickListener(this);
        // Switch rows whose stored value the song lists read on a tap.
        ((PreferenceItemView) baseActivity.findViewById(R.id.preference_click_add_queue)).setOnPreferenceChangedListener((view, checked) -> { });
        ((PreferenceItemView) baseActivity.findViewById(R.id.preference_track_click_operation)).setOnPreferenceChangedListener((view, checked) -> { });
    }

    /**
     * The stored rate-stars value indexes rate_stars_array directly, so it has to stay within that
     * array's bounds. The picker in onClick lists the same array, so list positions and stored
     * values line up.
     */
    private void updateRateStarsSummary() {
        int rateStars = MusicPreferences.getInstance().getRateStars();
        this.showRateStars.setSummeryOn(this.activity.getResources().getStringArray(R.array.rate_stars_array)[rateStars]);
    }

    @Override
    public void onMessage(Object message) {
        // A shuffle setting or tab order change refreshes every open MainActivity.
        if (message instanceof ShuffleSettingDialog.ShuffleChangedEvent || message instanceof LibraryOrderDialog.TabsChangedEvent) {
            refreshMainActivity();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onEvent(SkinTheme skinTheme) {
        // The row is selected only while the active theme is a PureColorTheme, so a theme change
        // made elsewhere also updates it.
        super.onEvent(skinTheme);
        this.darkMode.setSelected(skinTheme instanceof PureColorTheme);
    }

    /**
     * Walks the listener list held by AudioController and calls refresh on each entry that is a
     * MainActivity. Other hosts are skipped, and nothing happens when no MainActivity is
     * registered.
     */
    public void refreshMainActivity() {
        for (ActivityHost activityHost : AudioController.getInstance().getListeners()) {
            if (activityHost instanceof MainActivity) {
                ((MainActivity) activityHost).refresh();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.preference_shuffle_button) {
            ShuffleSettingDialog.newInstance().show(this.activity.getSupportFragmentManager(), null);
        } else if (view.getId() == R.id.preference_page_effect) {
            PageEffectDialog.newInstance().show(this.activity.getSupportFragmentManager(), null);
        } else if (view.getId() == R.id.preference_library_order) {
            LibraryOrderDialog.newInstance().show(this.activity.getSupportFragmentManager(), null);
        } else if (view.getId() == R.id.preference_show_rate_stars) {
            ListDialog.ListDialogBuilder builder = ThemeConfigFactory.createBaseConfig(this.activity);
            builder.title = this.activity.getString(R.string.show_rate_stars);
            builder.items = Arrays.asList(this.activity.getResources().getStringArray(R.array.rate_stars_array));
            // The stored value works as the list position because the items come from the same
            // array the summary reads.
            builder.selectedIndex = MusicPreferences.getInstance().getRateStars();
            builder.itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    ImageCacheUtil.dismissAll();
                    // The clicked position becomes the stored value, and the summary is then
                    // redrawn from it.
                    MusicPreferences.getInstance().setRateStars(position);
                    GeneralPreferenceController.this.updateRateStarsSummary();
                }
            };
            ListDialog.show(this.activity, builder);
        } else if (view.getId() == R.id.preference_dark_mode) {
            // The cast needs the provider registered with the skin ThemeManager to be the app
            // ThemeManager; any other provider throws ClassCastException here.
            app.theme.ThemeManager themeProvider = (app.theme.ThemeManager) ThemeManager.getInstance().getProvider();
            // Passes false when the current theme's type equals 99 and true for any other type.
            themeProvider.setPureBackgroundMode(themeProvider.getTheme().getType() != 99);
        } else if (view.getId() == R.id.preference_accent_color) {
            new AccentColorPickerDialog().show(this.activity.getSupportFragmentManager(), null);
        }
    }
}
