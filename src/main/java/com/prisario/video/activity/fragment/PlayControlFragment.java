/*
 * Shows the video player's current title and play state and sends the three buttons to
 * VideoPlayerManager. onCreateView registers the fragment as a listener and draws the current
 * state at once. onDestroyView unregisters it, so callbacks arrive only while the views exist.
 */
package com.prisario.video.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.video.entity.Video;

import audio.free.music.equalizer.musicplayer.R;
import lib.app.video.logic.VideoPlayerManager;

/**
 * The mini controls of the video play queue: the current title, play/pause, next and close.
 */
public class PlayControlFragment extends Fragment implements View.OnClickListener, VideoPlayerManager.Listener {
    /**
     * Set in onCreateView. The listener is registered over the same span, so callbacks always find
     * these views.
     */
    private TextView titleView;
    private ImageView playView;

    public static PlayControlFragment newInstance() {
        return new PlayControlFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment_play_control, container, false);
        titleView = view.findViewById(R.id.video_control_title);
        playView = view.findViewById(R.id.video_control_play);
        playView.setOnClickListener(this);
        view.findViewById(R.id.video_control_next).setOnClickListener(this);
        view.findViewById(R.id.video_control_close).setOnClickListener(this);
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        manager.addListener(this);
        // Draws the state right away, so the view does not wait for the next change callback.
        onPlayStateChanged(manager.getCurrent(), manager.isPlaying());
        return view;
    }

    @Override
    public void onDestroyView() {
        VideoPlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPlayStateChanged(Video current, boolean playing) {
        // A null current video shows an empty title. The icon follows only the playing flag.
        titleView.setText(current != null ? current.getTitle() : "");
        playView.setImageResource(playing ? R.drawable.video_control_pause : R.drawable.video_control_play);
    }

    @Override
    public void onClick(View v) {
        // Each button calls the manager directly. The new state comes back through
        // onPlayStateChanged.
        int id = v.getId();
        if (id == R.id.video_control_play) {
            VideoPlayerManager.getInstance().playOrPause();
        } else if (id == R.id.video_control_next) {
            VideoPlayerManager.getInstance().next();
        } else if (id == R.id.video_control_close) {
            VideoPlayerManager.getInstance().stop();
        }
    }
}
