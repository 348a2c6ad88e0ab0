/*
 * A square header tile shows a playlist's image, name and description from XML attributes and
 * binds to a music set looked up by an integer id. Tapping the tile opens the playlist screen for
 * that set. Its play button starts playback from the set's first track unless the set's count is
 * zero. setCount keeps the set and the shown text in step.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.ActivityPlaylistMusic;
import com.prisario.music.entity.MusicSet;
import app.player.AudioController;
import com.prisario.music.view.square.SquareFrameLayout;
import util.ToastUtil;

import f.a.g.Styleable;
import app.music.util.MusicSetHelper;

public class PlaylistHeaderItemView extends SquareFrameLayout implements View.OnClickListener {
    private ImageView image;
    private TextView name;
    private TextView des;
    private MusicSet musicSet;

    public PlaylistHeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout.inflate(context, R.layout.layout_playlist_header_item, this);
        image = findViewById(R.id.playlist_header_item_image);
        name = findViewById(R.id.playlist_header_item_name);
        des = findViewById(R.id.playlist_header_item_des);
        // 解析
        int setId = 1;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.PlaylistHeaderItemView);
            int imageId = ta.getResourceId(R.styleable.PlaylistHeaderItemView_playlistImage, 0);
            // getResourceId returns 0 when the attribute is absent, so the layout's own image
            // stays.
            if (imageId != 0)
                image.setImageResource(imageId);
            name.setText(ta.getString(R.styleable.PlaylistHeaderItemView_playlistName));
            des.setText(ta.getString(R.styleable.PlaylistHeaderItemView_playlistDes));
            // Falls back to set id 1 when the attribute is missing, the same value used when attrs
            // is null.
            setId = ta.getInt(R.styleable.PlaylistHeaderItemView_playlistSetId, 1);
            ta.recycle();
        }
        // Resolved once here; both click branches and setCount use this same object.
        musicSet = MusicSetHelper.getMusicSet(context, setId);
        // 设置点击事件
        setOnClickListener(this);
        findViewById(R.id.playlist_header_item_play).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The play button is the only other view given this listener, so any other source means
        // play.
        if (v == this) {
            ActivityPlaylistMusic.start(getContext(), musicSet);
        } else {
            // Relies on the stored count, which setCount keeps current.
            if (musicSet.getCount() == 0) {
                ToastUtil.show(getContext(), R.string.list_is_empty);
                return;
            }
            AudioController.getInstance().setMusicFromSetAsync(musicSet, 0);
        }
    }

    /**
     * Replaces the description from the XML attribute with the formatted count.
     */
    public void setCount(int count) {
        musicSet.setCount(count);
        des.setText(MusicSetHelper.formatCount(count));
    }

}
