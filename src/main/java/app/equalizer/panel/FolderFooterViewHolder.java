/*
 * Holds the footer row of the folder list, whose scan button opens the music scan screen, and
 * colors that row for the current skin. refreshTheme hands the item view to ThemeManager with this
 * holder as the ThemeApplier, and applyAttr then styles each view whose attribute it recognizes.
 */
package app.equalizer.panel;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import util.DrawableUtil;

import com.prisario.music.activity.ScanMusicActivity;

import skin.SkinTheme;
import skin.ThemeApplier;
import skin.ThemeManager;

public class FolderFooterViewHolder extends RecyclerView.ViewHolder implements ThemeApplier, View.OnClickListener {

    public FolderFooterViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.folder_footer_scan).setOnClickListener(this);
    }

    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object attribute, View view) {
        if ("folderFootDes".equals(attribute)) {
            ((TextView) view).setTextColor(skinTheme.isLightTheme() ? 0x66000000 : 0x80FFFFFF);
            return true;
        } else if ("folderFootScanBg".equals(attribute)) {
            // The corner size is 100dp converted to pixels, and both colors switch on the light or
            // dark skin.
            view.setBackground(DrawableUtil.createRoundRect(DensityUtil.dp2px(view.getContext(), 100.0f), 1, skinTheme.isLightTheme() ? 0x0D000000 : 0x26FFFFFF, skinTheme.isLightTheme() ? 0x0D000000 : 0x1AFFFFFF));
            return true;
        } else if ("folderFootScanIcon".equals(attribute)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skinTheme.getAccentColor()));
            return true;
        } else if ("folderFootScanText".equals(attribute)) {
            ((TextView) view).setTextColor(skinTheme.getAccentColor());
            return true;
        }
        return false;
    }

    public void refreshTheme(SkinTheme skinTheme) {
        ThemeManager.getInstance().applyTheme(itemView, skinTheme, this);
    }

    @Override
    public void onClick(View v) {
        // The click view's context must be an Activity, or the cast throws.
        ScanMusicActivity.start((Activity) v.getContext(), true);
    }
}
