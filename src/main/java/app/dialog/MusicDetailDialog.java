/*
 * Shows a song's title, artist, album, formatted length and file path as stacked text lines in a
 * padded vertical layout built in code. newInstance stores the song in the fragment arguments
 * under "music", and onCreateView reads it back from there. onCreateView therefore expects
 * arguments to be set, so the dialog is meant to be created through newInstance.
 */
package app.dialog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.entity.Music;

import app.player.MusicFilter;
import audio.free.music.equalizer.musicplayer.R;
import base.BaseDialogFragment;

/**
 * A song's details: title, artist, album, length and file.
 */
public class MusicDetailDialog extends BaseDialogFragment {

    /**
     * The song is parcelled into the arguments under "music", the key onCreateView reads, so it
     * comes back when the fragment is recreated.
     */
    public static MusicDetailDialog newInstance(Music music) {
        MusicDetailDialog dialog = new MusicDetailDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", music);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Music music = getArguments().getParcelable("music");
        // 20 dp is converted to pixels and truncated: at density 2.0 this is 40 px, at 1.5 it is
        // 30 px.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this.activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        addLine(content, getString(R.string.song_details), "dialogTitle", 18);
        // Without a song only the heading line is shown.
        if (music != null) {
            addLine(content, music.getTitle(), "dialogMessage", 15);
            addLine(content, getString(R.string.artist) + ": " + music.getArtist(), "dialogMessage", 14);
            addLine(content, getString(R.string.album) + ": " + music.getAlbum(), "dialogMessage", 14);
            addLine(content, MusicFilter.formatTime(music.getDuration()), "dialogMessage", 14);
            addLine(content, music.getPath(), "dialogMessage", 12);
        }
        // A tap anywhere on the content closes the dialog.
        content.setOnClickListener(v -> dismiss());
        return content;
    }

    /**
     * Appends one text line with the given tag, a size in scaled pixels and a 6 dp bottom gap.
     * Lines appear in call order.
     */
    private void addLine(LinearLayout content, String text, String tag, int sizeSp) {
        TextView line = new TextView(this.activity);
        line.setText(text);
        line.setTag(tag);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        line.setPadding(0, 0, 0, (int) (6 * getResources().getDisplayMetrics().density));
        content.addView(line);
    }
}
