/*
 * Wraps views in ViewHolder objects and registers them with a host that is a ViewHolderGroup;
 * findViewsById first resolves ids into views, then hands them to bindViews.
 */
package app.music.util;

import android.app.Activity;
import android.view.View;

import holder.ViewHolder;
import holder.ViewHolderGroup;

public class ViewBinder {

    public static void findViewsById(View parent, int... ids) {
        View[] views = new View[ids.length];
        // When the parent's context is an Activity, ids are looked up in the whole activity window
        // rather than only under parent.
        if (parent.getContext() instanceof Activity) {
            final Activity activity = (Activity) parent.getContext();
            for (int i = 0; i < ids.length; i++) {
                views[i] = activity.findViewById(ids[i]);
            }
        } else {
            for (int i = 0; i < ids.length; i++) {
                views[i] = parent.findViewById(ids[i]);
            }
        }
        // Ids that find no view leave null entries, which are still passed on.
        bindViews(parent, views);
    }

    public static void bindViews(View host, View... views) {
        // A host that is not a ViewHolderGroup is ignored, and nothing is bound.
        if (host instanceof ViewHolderGroup) {
            ViewHolderGroup container = (ViewHolderGroup) host;
            for (View view : views) {
                container.addViewHolder(new ViewHolder(view));
            }
        }
    }
}
