/*
 * Asks this app's placed home-screen widgets to redraw by broadcasting the standard widget update
 * to each of its providers. The providers' update handlers then build the new views.
 */
package com.prisario.music.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the home-screen widgets. updateWidgets asks every widget of this app that is on the
 * home screen to redraw from the controller's state.
 */
public abstract class BaseAppWidget extends AppWidgetProvider {

    public static void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            ComponentName provider = info.provider;
            // The installed-provider list covers every app on the device, so providers from other
            // packages are skipped.
            if (!context.getPackageName().equals(provider.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(provider);
            // A provider with no placed instance gets no broadcast.
            if (ids == null || ids.length == 0) {
                continue;
            }
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Naming the component makes the broadcast explicit, so only this provider receives
            // it, with all of its widget ids in one intent.
            intent.setComponent(provider);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }
}
