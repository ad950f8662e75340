/*
 * Stand-in for the uni-app runtime's UTS calls: the app context and the current activity, which
 * whoever plays the host sets. Either may be null, as in the runtime.
 */
package io.dcloud.uts;

import android.app.Activity;
import android.content.Context;

public final class UTSAndroid {

    private static Context appContext;
    private static Activity uniActivity;

    private UTSAndroid() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Activity getUniActivity() {
        return uniActivity;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setUniActivity(Activity activity) {
        uniActivity = activity;
    }
}
