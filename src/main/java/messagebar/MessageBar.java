/*
 * Shows a short message by adding a styled TextView to the activity's content frame and removing
 * it 2.5 seconds later. It is styled from the builder's TextStyle and placed by its
 * PositionConfig. If the context is not an Activity, or the content view is missing, nothing is
 * shown. Each call adds its own bar, so bars shown close together overlap in the same place.
 */
package messagebar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short message drawn over the activity's content for a few seconds.
 */
public class MessageBar {
    private static final long DURATION = 2500;

    public static void show(MessageBuilder builder) {
        if (!(builder.context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) builder.context;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final TextView bar = new TextView(activity);
        bar.setText(builder.message);
        bar.setTextColor(Color.WHITE);
        int padding = builder.style.padding;
        // Side padding is twice the vertical padding, e.g. 8 gives 16 px left and right and 8 px
        // top and bottom.
        bar.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.style.color);
        background.setCornerRadius(builder.style.cornerRadius);
        bar.setBackground(background);

        int gravity = builder.position.gravity;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        // Only TOP gravity takes the offset as a top margin; BOTTOM, CENTER_VERTICAL or no
        // vertical gravity all take it as a bottom margin.
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            params.topMargin = builder.position.offset;
        } else {
            params.bottomMargin = builder.position.offset;
        }
        content.addView(bar, params);
        // DURATION is in milliseconds; the removal is posted on the bar itself.
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(bar);
            }
        }, DURATION);
    }
}
