/*
 * Offers four lyric actions for one track. The track is passed as a Parcelable argument under
 * "music" and read back when the view is built. Each click dismisses the dialog and then hands the
 * track to an online search, a local lyric list, a lyric editor or a lyric reset. The reset entry
 * is hidden when the track has no lyric path or its path starts with "NONE".
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.Music;

import lyric.LyricUtils;

import base.BaseDialog;

import search.LyricSearcher;

/**
 * 歌词操作对话框
 */
public class LyricMoreDialog extends BaseDialog implements View.OnClickListener {


    private Music music;

    /**
     * The track goes into the arguments bundle, not a field, so it survives fragment re-creation;
     * createContentView reads it back through readArguments.
     */
    public static LyricMoreDialog newInstance(Music music) {
        LyricMoreDialog dialog = new LyricMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            readArguments(arguments);
        }
        View view = layoutInflater.inflate(R.layout.dialog_lryic_more, null);
        view.findViewById(R.id.search_online).setOnClickListener(this);
        view.findViewById(R.id.add_local_lyric).setOnClickListener(this);
        view.findViewById(R.id.enter_lyric).setOnClickListener(this);
        View resetView=view.findViewById(R.id.lrc_search_reset);
        // Only a track with a real lyric path gets a clickable reset entry. A null path or one
        // starting with "NONE" removes the entry from the layout.
        if(music.getLyricPath()==null|| music.getLyricPath().startsWith("NONE")){
            resetView.setVisibility(View.GONE);
        }else{
            resetView.setOnClickListener(this);
        }
        return view;
    }

    public void readArguments(Bundle bundle) {
        music=bundle.getParcelable("music");
    }

    @Override
    public void onClick(View v) {
        // The dialog is always closed before the chosen action runs, including when the click
        // opens another activity.
        dismiss();
        if (v.getId() == R.id.search_online) {
            LyricSearcher.search(activity,music, music.getSearchKey());
        } else if (v.getId() == R.id.add_local_lyric) {
            ActivityLyricList.start(activity, music);
        } else if (v.getId() == R.id.enter_lyric) {
            ActivityLyricEdit.start(activity,music );
        }else if (v.getId() == R.id.lrc_search_reset) {
            LyricUtils.reset(music,null);
        }
    }
}
