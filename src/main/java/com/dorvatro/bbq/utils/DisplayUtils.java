/*
 * Resets the context's font scale to 1, so text ignores the system font-size setting, and returns
 * early when the scale is already 1.
 */
package com.dorvatro.bbq.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

public class DisplayUtils {
    public static void setDefaultDisplay(Context context) {
        Resources res = context.getResources();
        boolean noChange = true;

        Configuration originConfig = res.getConfiguration();
        if (originConfig.fontScale != 1) {
            originConfig.fontScale = 1;
            noChange = false;
        }
        if (noChange) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            context.createConfigurationContext(originConfig);
        }
        // Pushes the edited configuration into the Resources, keeping the current display metrics.
        res.updateConfiguration(originConfig, res.getDisplayMetrics());
    }
}
