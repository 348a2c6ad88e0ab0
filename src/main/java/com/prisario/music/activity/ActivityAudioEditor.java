/*
 * Screen that cuts a span out of one song and saves it as a ringtone. initData takes the Music
 * from the intent extra written by open. initView builds two seek bars over the song's length in
 * milliseconds, each with a time label. save checks the span and writes the cut next to the
 * Ringtones folder's other files with cut. It then registers the file in the media store and opens
 * the common dialog with a Music carrying the new id, title and path.
 */
package com.prisario.music.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import android.app.Activity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import app.dialog.CommonDialog;
import app.player.MusicFilter;
import args.DeleteArgs;
import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

import util.StatusBarUtil;
import util.ToastUtil;

/**
 * Audio editor for one song (opened from a song's menu or the ringtone cutter): the start and end
 * bars pick a part of the song, Save writes it as a new file in the Ringtones folder and offers
 * it as the phone's ringtone, as the song menu's ringtone row does.
 */
public class ActivityAudioEditor extends BaseActivity {
    private Music music;
    private SeekBar startBar;
    private SeekBar endBar;

    public static void open(Activity activity, Music music) {
        Intent intent = new Intent(activity, ActivityAudioEditor.class);
        // Same key that initData reads back.
        intent.putExtra("KEY_MUSIC", music);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_editor;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("KEY_MUSIC");
        // Result is true exactly when no song came with the intent.
        return music == null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_audio_editor);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ((TextView) view.findViewById(R.id.audio_editor_title)).setText(music.getTitle());
        ((TextView) view.findViewById(R.id.audio_editor_duration)).setText(MusicFilter.formatTime(music.getDuration()));
        // The start bar begins at 0 ms and the end bar at the song's full length, so saving at
        // once would cut the whole song.
        startBar = bar(view, R.id.audio_editor_start, R.id.audio_editor_start_time, 0);
        endBar = bar(view, R.id.audio_editor_end, R.id.audio_editor_end_time, music.getDuration());
        view.findViewById(R.id.audio_editor_save).setOnClickListener(v -> save());
    }

    /** A bar over the song's length in ms; the time beside it follows its thumb. */
    private SeekBar bar(View root, int id, int timeId, int progress) {
        SeekBar bar = root.findViewById(id);
        TextView time = root.findViewById(timeId);
        // The max is set before the progress, so the starting value is not clamped to an earlier
        // max.
        bar.setMax(music.getDuration());
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                time.setText(MusicFilter.formatTime(progress));
            }
        });
        bar.setProgress(progress);
        // The label is also set directly, so it shows the starting time even if no change callback
        // is delivered.
        time.setText(MusicFilter.formatTime(progress));
        return bar;
    }

    private void save() {
        int start = startBar.getProgress();
        int end = endBar.getProgress();
        // An empty span, with end equal to start, is refused as well.
        if (end <= start) {
            ToastUtil.show(this, R.string.audio_editor_end_before_start);
            return;
        }
        // "song.wav" is saved as "song_cut.wav".
        File source = new File(music.getPath());
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot whole. So ".mp3" becomes ".mp3_cut"
        // with no extension.
        String title = (dot > 0 ? name.substring(0, dot) : name) + "_cut";
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        File target = new File(dir, title + (dot > 0 ? name.substring(dot) : ""));
        Uri uri = null;
        try {
            // The result of mkdirs is ignored. If the folder is missing, the output stream in cut
            // throws and the save is reported as failed.
            dir.mkdirs();
            cut(source, target, start, end, music.getDuration());
            // The media store gives the new file the id that the ringtone row sets.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            // insert can return null. That case and an IOException both leave uri null and end in
            // the failure toast.
            uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (uri == null) {
            ToastUtil.show(this, R.string.audio_editor_save_failed);
            return;
        }
        // The new row's id from the media store becomes the Music id handed to the dialog.
        Music ringtone = new Music((int) ContentUris.parseId(uri));
        ringtone.setTitle(title);
        ringtone.setPath(target.getAbsolutePath());
        CommonDialog.newInstanceWithData(6, new DeleteArgs().setMusic(ringtone)).show(getSupportFragmentManager(), null);
    }

    /**
     * Writes the part from start to end (ms) of source to target. A WAV keeps its fmt chunk and
     * gets a data chunk of the part's whole frames; any other file gives the bytes at the same
     * share of its length.
     */
    private static void cut(File source, File target, long start, long end, long duration) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(source, "r"); FileOutputStream out = new FileOutputStream(target)) {
            byte[] id = new byte[4];
            byte[] fmt = null;
            long dataStart = 0;
            long dataSize = 0;
            in.readFully(id);
            // Only a file starting with RIFF is parsed as WAV. Any other header leaves fmt null
            // and takes the proportional branch.
            if ("RIFF".equals(new String(id, StandardCharsets.US_ASCII))) {
                // Skips the RIFF size and "WAVE", then walks the chunks up to "data".
                in.skipBytes(8);
                // The walk stops when fewer than 8 bytes remain for another chunk header.
                while (in.getFilePointer() + 8 <= in.length()) {
                    in.readFully(id);
                    String chunk = new String(id, StandardCharsets.US_ASCII);
                    // readInt reads big-endian, and RIFF sizes are little-endian, so the bytes are
                    // reversed. The size is kept unsigned.
                    long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                    if ("data".equals(chunk)) {
                        dataStart = in.getFilePointer();
                        // The data size is clamped to what the file really holds, for files cut
                        // short.
                        dataSize = Math.min(size, in.length() - dataStart);
                        break;
                    }
                    // Chunks are padded to an even length, so an odd size skips one extra byte.
                    long next = in.getFilePointer() + size + (size & 1);
                    if ("fmt ".equals(chunk)) {
                        fmt = new byte[(int) size];
                        in.readFully(fmt);
                    }
                    in.seek(next);
                }
            }
            long from;
            long length;
            // A data chunk found before any fmt chunk leaves fmt null and falls back to the
            // proportional cut.
            if (fmt != null && dataSize > 0) {
                // fmt: byte rate at offset 8, bytes per frame at 12.
                ByteBuffer format = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                long byteRate = Integer.toUnsignedLong(format.getInt(8));
                // The short is signed, and max(1, ...) keeps a zero frame size from dividing by
                // zero.
                int align = Math.max(1, format.getShort(12));
                // Milliseconds become a byte offset rounded down to a whole frame. At 176400
                // bytes/s with 4-byte frames, 5 ms gives 882 bytes, which rounds to 880.
                from = Math.min(dataSize, start * byteRate / 1000 / align * align);
                length = Math.min(dataSize, end * byteRate / 1000 / align * align) - from;
                ByteBuffer header = ByteBuffer.allocate(20 + fmt.length + 8).order(ByteOrder.LITTLE_ENDIAN);
                // The RIFF size counts WAVE (4), the fmt header (8), the fmt body, the data header
                // (8) and the data.
                header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (4 + 8 + fmt.length + 8 + length))
                        .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                        .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(fmt.length).put(fmt)
                        .put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) length);
                out.write(header.array());
                // from was an offset within the data chunk; adding the chunk's start makes it a
                // file offset.
                from += dataStart;
            } else {
                // Non-WAV files are cut by share of length. A 3,000,000-byte file lasting 180000
                // ms, cut from 30000 to 60000 ms, gives from 500,000 and length 500,000.
                from = in.length() * start / duration;
                length = in.length() * end / duration - from;
            }
            in.seek(from);
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB pieces and stops early if the file ends first.
            while (length > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, length));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                length -= read;
            }
        }
    }
}
