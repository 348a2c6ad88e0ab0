/*
 * Shows full-screen lyrics for the playing track and keeps them in step with the player. initViews
 * wires the back button, wraps the LyricView in an enabled LyricController, applies saved lyric
 * preferences and sets scrolling from the current play state. Playback callbacks feed the
 * position, track and play state to the view and controller. Posted events re-apply settings or
 * the lyric offset.
 */
package app.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import audio.free.music.equalizer.musicplayer.R;

import util.MusicUtil;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import event.EqualizerEvent;

import skin.SkinTheme;

import lyric.LyricController;
import lyric.LyricEvent;
import lyric.LyricLoader;

import base.BaseFragment;

import app.music.util.MusicPreferences;

import app.player.AudioController;

public class FullLyricFragment extends BaseFragment {

	private Music currentMusic;
	private LyricView lyricView;
	private LyricController lyricController;

	private void onBackClick(View v) {
		onBackPressed();
	}

	@Override
	public void updateProgress(int currentTime) {
		// Called with the playback position. It uses lyricView without a null check, so it relies
		// on initViews having run.
		lyricView.setCurrentTime(currentTime);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_play_full_lyric;
	}

	@Override
	public void onMusicChanged(Music music) {
		currentMusic = music;
		// currentMusic is kept so that a later LyricEvent can be matched against the track on
		// screen.
		LyricLoader.loadLyric(lyricView, music, false);
	}

	@Override
	protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
		view.findViewById(R.id.full_lyric_back).setOnClickListener(v -> onBackClick(v));
		lyricView = (LyricView) view.findViewById(R.id.full_lyric_view);
		lyricController = new LyricController(activity, lyricView);
		lyricController.setEnabled(true);
		// Applies the saved lyric preferences at once instead of waiting for a posted
		// EqualizerEvent.
		applySettings(new EqualizerEvent(true, true, false, true, true));
		// Sets scrollability from the player's current state before any state callback arrives.
		onStateChanged(AudioController.getInstance().isPlaying());
	}

	@Override
	public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
		// Views tagged "LyricView" get the theme colour for the current line and a fixed colour
		// int for other lines. Returning true reports the tag as handled; other tags go to the
		// base class.
		if ("LyricView".equals(tag)) {
			LyricView lv = (LyricView) view;
			lv.setCurrentTextColor(skinTheme.getThemeColor());
			lv.setNormalTextColor(-1275068417);
			return true;
		}
		return super.applyAttr(skinTheme, tag, view);
	}

	public void applySettings(EqualizerEvent eventObject) {
		// Each flag re-reads only its own preference, so a size-only event leaves colour,
		// alignment and typeface alone. Missing alignment and style keys default to 1 and 0.
		if (lyricView != null) {
			if (eventObject.isTextSizeChanged()) {
				lyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());
			}
			if (eventObject.isTextColorChanged()) {
				lyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
			}
			if (eventObject.isTextAlignChanged()) {
				int align = MusicPreferences.getInstance().getInt("lyric_align", 1);
				lyricView.setTextAlign(align);
			}
			if (eventObject.isTextStyleChanged()) {
				int style = MusicPreferences.getInstance().getInt("lyric_style", 0);
				lyricView.setTextTypeface(style);
			}
		}
		if (lyricController != null) {
			lyricController.applySettings(eventObject);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		lyricController.setActive(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		lyricController.setActive(true);
		// Brings the view up to the player's position, which kept moving while the fragment was
		// paused.
		updateProgress(AudioController.getInstance().getPlayPosition());
	}

	@Override
	public void onStateChanged(boolean playing) {
		lyricController.setScrollable(playing);
	}

	@Override
	public void onPostEvent(Object eventObject) {
		super.onPostEvent(eventObject);
		if (eventObject instanceof EqualizerEvent) {
			applySettings((EqualizerEvent) eventObject);
		} else if (eventObject instanceof LyricEvent) {
			Music music = ((LyricEvent) eventObject).getMusic();
			// Offset changes for any track other than the one on screen are ignored.
			if (MusicUtil.isEqual(currentMusic, music)) {
				lyricView.setTimeOffset(music.getLyricOffset());
			}
		}
	}

}
