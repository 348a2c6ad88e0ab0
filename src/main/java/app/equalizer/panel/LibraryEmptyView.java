/*
 * Configures a lazily inflated empty-state view for a music set by choosing the button and extra
 * text from the set's id. Positive ids and the ids -1 and -3 get a visible button, while any other
 * id hides it. For -1 and -3 the button reads as a rescan and starts the scan screen, and for
 * positive ids it opens the selection screen for that set.
 */
package app.equalizer.panel;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.MusicSet;

public class LibraryEmptyView extends LazyContentView {

    public LibraryEmptyView(View rootView, MusicSet set, ViewStub viewStub) {
        super(rootView, set, viewStub);
    }

    /**
     * True for any positive id and for -1 or -3; zero and every other negative id give false,
     * which hides the button.
     */
    private boolean hasItems(MusicSet set) {
        return set.getId() > 0 || set.getId() == -1 || set.getId() == -3;
    }

    /**
     * A subset of hasItems: every id that needs a scan also has items, so the rescan branch is
     * only reached inside the visible-button branch.
     */
    private boolean needsScan(MusicSet set) {
        return set.getId() == -1 || set.getId() == -3;
    }

    @Override
    protected void onInflated(View emptyView, MusicSet set) {
        TextView button = emptyView.findViewById(R.id.empty_button);
        boolean withItems = hasItems(set);
        boolean needsScan = needsScan(set);
        if (withItems) {
            if (needsScan) {
                button.setText(R.string.rescan_library);
            }
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (needsScan) {
                        // The scan screen's start takes an Activity, so a click from a view whose
                        // context is not an Activity does nothing.
                        if (emptyView.getContext() instanceof Activity) {
                            ScanMusicActivity.start((Activity) emptyView.getContext(), true);
                        }
                    } else {
                        ActivityMusicSelect.start(emptyView.getContext(), set);
                    }
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
        // Independent of the button branch: the extra text shows only for -1 and -3, for example
        // id -3 shows both the rescan button and the extra text.
        emptyView.findViewById(R.id.empty_text_extra).setVisibility(needsScan ? View.VISIBLE : View.GONE);
    }
}
