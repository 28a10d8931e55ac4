/*
 * Stand-in for the Umeng push SDK (com.umeng.message.PushAgent), which no registry serves.
 * It keeps only the calls the app makes and talks to no push service: enable() just marks
 * push as enabled for this process, and onAppStart() does nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;
    private boolean enabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
    }

    public void onAppStart() {
    }
}
