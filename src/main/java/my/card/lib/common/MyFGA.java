/*
 * Wraps one analytics instance, fetched at construction, and passes each named event and its
 * bundle on unchanged; nothing is batched or checked here.
 */
package my.card.lib.common;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Hands the app's events to the analytics service. */
public class MyFGA {
    final FirebaseAnalytics mFirebaseAnalytics;

    public MyFGA(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent_CUSTOM(String name, Bundle param) {
        mFirebaseAnalytics.logEvent(name, param);
    }
}
