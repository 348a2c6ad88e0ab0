package app.music.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import skin.SkinTheme;
import skin.ThemeManager;

/**
 * Maps a song or set list onto adapter rows: header rows first, then an optional banner row and
 * the data, and a footer row in layout mode 1 (the folder list). A detail page (an album, an
 * artist's albums) never shows the banner.
 */
public class MusicSetSections {

    private final Context context;
    private final boolean detailPage;
    private int headerCount;
    private boolean bannerEnabled;
    private int layoutMode;

    public MusicSetSections(Context context, boolean detailPage) {
        this.context = context;
        this.detailPage = detailPage;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    private boolean hasBanner() {
        return bannerEnabled && !detailPage;
    }

    private int dataStart() {
        return headerCount + (hasBanner() ? 1 : 0);
    }

    /** Header and banner rows come only with data, so an empty song list shows its empty view. */
    public int getItemCount(int dataCount) {
        return (dataCount == 0 ? 0 : dataStart() + dataCount) + (layoutMode == 1 ? 1 : 0);
    }

    public boolean isHeader(int position) {
        return position < headerCount;
    }

    public boolean isBanner(int position) {
        return hasBanner() && position == headerCount;
    }

    /** Header and banner rows span the whole width of a grid. */
    public boolean isFullSpan(int position) {
        return isHeader(position) || isBanner(position);
    }

    public boolean isFooterPosition(int position, int dataCount) {
        return layoutMode == 1 && position == getItemCount(dataCount) - 1;
    }

    /** Row of a data index; -1 for -1. */
    public int toAdapterPosition(int index) {
        return index < 0 ? -1 : dataStart() + index;
    }

    public int toDataIndex(int position) {
        return position - dataStart();
    }

    public View createBannerView(int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, null, false);
    }

    public void release() {
        this.bannerEnabled = false;
    }

    /** The banner row. It shows no ad, so the row stays empty and takes no room. */
    public static class BannerHolder extends RecyclerView.ViewHolder {

        public BannerHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
            itemView.setVisibility(View.GONE);
        }

        public void applyTheme(SkinTheme theme) {
            if (theme != null) {
                ThemeManager.getInstance().applyTheme(itemView, theme, null);
            }
        }
    }
}
