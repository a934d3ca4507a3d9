/*
 * Exposes a single int resource id, assigned once when the class loads.
 */
package com.dalrera.android.services.alerting.ui;

public final class AlertingResources {

    public static final int iconResId;

    static {
        iconResId = 2131230864;
    }
}
