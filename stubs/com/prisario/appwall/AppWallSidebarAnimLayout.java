// Stand-in for the app-wall SDK's animated gift icon in the sidebar (no app-wall SDK in this
// build): an empty layout; b() (start the animation) does nothing.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppWallSidebarAnimLayout extends FrameLayout {
    public AppWallSidebarAnimLayout(Context context) {
        super(context);
    }

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void b() {
    }
}
