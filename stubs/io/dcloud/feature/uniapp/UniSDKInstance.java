/*
 * Stand-in for the uni-app runtime (the host that loads this plug-in; no registry serves it).
 * Only what the plug-in calls: the instance holds the Context and hands the components' events
 * to whoever plays the host.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class UniSDKInstance {

    /** Receives every event that a component of this instance fires. */
    public interface EventListener {
        void onEvent(String type, Map<String, Object> params);
    }

    private final Context context;
    private final EventListener eventListener;

    public UniSDKInstance(Context context, EventListener eventListener) {
        this.context = context;
        this.eventListener = eventListener;
    }

    public Context getContext() {
        return context;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        eventListener.onEvent(type, params);
    }
}
