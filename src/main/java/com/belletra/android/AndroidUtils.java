/*
 * Asks the launcher, through ShortcutManager, to pin a home-screen shortcut that relaunches the
 * calling activity's class with ACTION_MAIN.
 */
package com.belletra.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

public class AndroidUtils {
    /** Asks the launcher to pin a shortcut to the activity; does nothing where that is unsupported. */
    public static void addShortcutToDesktop(Activity a, int titleRes, int iconRes) {
        ShortcutManager sm = a.getSystemService(ShortcutManager.class);
        if (sm == null || !sm.isRequestPinShortcutSupported()) {
            return;
        }
        // Every call uses the fixed shortcut id "main", so each request describes the same
        // shortcut. The label and icon come from the caller's resources.
        ShortcutInfo info = new ShortcutInfo.Builder(a, "main")
                .setShortLabel(a.getString(titleRes))
                .setIcon(Icon.createWithResource(a, iconRes))
                .setIntent(new Intent(a, a.getClass()).setAction(Intent.ACTION_MAIN))
                .build();
        sm.requestPinShortcut(info, null);
    }
}
