/*
 * Lets the user pick an online image for a keyword supplied by the caller and returns the chosen
 * image URL as an activity result. start() launches the screen for a result with the keyword as an
 * extra, initData reads that keyword, and initView builds the grid, shows a waiting dialog and
 * starts a KeywordImageSearcher with this activity as its listener. onDataLoaded fills the adapter
 * and switches between the grid and an empty view. A tap sets RESULT_OK with the URL and finishes,
 * and onDestroy cancels any running search.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import loading.WaitingDialog;
import ui.ImageCacheUtil;
import app.image.ImageLoader;
import netimage.ImageSearchResult;
import netimage.ImageSearcher;
import netimage.KeywordImageSearcher;
import app.util.ListUtils;
import util.DensityUtil;
import util.ScreenUtil;
import util.StatusBarUtil;

public class ActivityAlbumGetter extends BaseActivity implements AdapterView.OnItemClickListener,
        ImageSearcher.OnSearchResultListener {

    private GridView gridView;
    private TextView emptyText;
    private AlbumAdapter adapter;
    private String searchKeyword;
    /**
     * Created in initView, so it stays null if the view was never built; onDestroy checks for
     * that.
     */
    private ImageSearcher searchTask;

    private ViewFlipper viewFlipper;

    private static class AlbumAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        /**
         * Stays null until setItems runs, which is why getCount goes through ListUtils.size
         * instead of items.size().
         */
        private List<String> items;

        private AlbumAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        public void setItems(List<String> imageList) {
            this.items = imageList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ListUtils.size(items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The item layout's root is cast to ImageView below, so it must be an ImageView.
                convertView = inflater.inflate(R.layout.activity_album_getter_item, null);
            }
            ImageLoader.loadImage((ImageView) convertView, getItem(position));
            return convertView;
        }
    }

    /**
     * The extra key must match the one initData reads, and requestCode comes back to the caller's
     * onActivityResult.
     */
    public static void start(Activity activity, String keyword, int requestCode) {
        Intent intent = new Intent(activity, ActivityAlbumGetter.class);
        intent.putExtra("KEY_SEARCH_KEYWORD", keyword);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onLandscapeChanged(boolean landscape) {
        // More columns fit in landscape
        if (gridView != null) {
            gridView.setNumColumns(landscape ? 6 : 4);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gridView != null) {
            // Uses the same column counts as onLandscapeChanged (6 in landscape, 4 in portrait),
            // so both paths agree.
            gridView.setNumColumns(ScreenUtil.isLandscape(newConfig) ? 6 : 4);
        }
    }

    private CharSequence createDescription(ImageSearcher searchTask) {
        String text1 = getString(R.string.net_picture_description_1);
        String text2 = getString(R.string.net_picture_description_2);
        String text = text1 + text2;
        // With a 10-character text1 and a 5-character text2, the link covers characters 10 to 15.
        SpannableString ss = new SpannableString(text);
        // Only the second part links to the image source
        ss.setSpan(new URLSpan(searchTask.getSourceUrl()), text1.length(), text1.length() + text2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the search, so onDataLoaded does not reach views of an activity that is being
        // destroyed.
        if (searchTask != null) {
            searchTask.cancel();
        }
        ImageCacheUtil.dismissAll();
        super.onDestroy();
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The back key on the waiting dialog closes the whole screen, not just the dialog, and
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    private void showSearchDialog() {
        WaitingDialog.Params params = WaitingDialog.Params.create(this);
        params.message = getString(R.string.searching);
        params.messageTextSize = DensityUtil.dp2px(this, 16.0F);
        params.cancelable = true;
        params.canceledOnTouchOutside = true;
        params.dimEnabled = false;
        params.onKeyListener = this::onDialogKey;
        WaitingDialog.show(this, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_getter;
    }


    @Override
    protected boolean initData(Bundle savedInstanceState) {
        searchKeyword = getIntent().getStringExtra("KEY_SEARCH_KEYWORD");
        // With no keyword this returns true without calling the base implementation; otherwise the
        // base class decides.
        if (searchKeyword == null) {
            return true;
        }
        return super.initData(savedInstanceState);
    }


    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        emptyText = findViewById(R.id.empty_text);
        gridView = findViewById(R.id.grid);
        gridView.setNumColumns(isLandscape ? 6 : 4);
        gridView.setOnItemClickListener(this);
        adapter = new AlbumAdapter(getLayoutInflater());
        gridView.setAdapter(adapter);

        TextView desc = findViewById(R.id.album_getter_description);
        // Without a movement method the URLSpan set by createDescription would show but not
        // respond to taps.
        desc.setMovementMethod(LinkMovementMethod.getInstance());

        viewFlipper = findViewById(R.id.view_flipper);

        showSearchDialog();

        // The task must exist before the description is built, because the link target comes from
        // its source URL. The listener is set before start() so that no result is missed.
        searchTask = new KeywordImageSearcher(searchKeyword);
        desc.setText(createDescription(searchTask));
        searchTask.setOnSearchResultListener(this);
        searchTask.start();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current URL list, so the returned URL is the one
        // shown in that cell.
        String url = adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("imageUrl", url);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDataLoaded(ImageSearchResult data) {
        ImageCacheUtil.dismissAll();
        if (adapter != null) {
            // The adapter null check covers a result arriving before initView has created the
            // adapter.
            adapter.setItems(data.getImageUrls());
            // The message is set even when results exist, but it is shown only when the list is
            // empty. An error code of 0 selects the search-failed text, and any other code selects
            // the network-failure text.
            emptyText.setText(data.getErrorCode() == 0 ? R.string.search_net_image_failed : R.string.get_net_data_failed);
            // Child 1 is the empty view. For example, 12 URLs show the grid (child 0), while an
            // empty list shows child 1 with the message set above.
            viewFlipper.setDisplayedChild(adapter.getCount() == 0 ? 1 : 0);
        }
    }
}
