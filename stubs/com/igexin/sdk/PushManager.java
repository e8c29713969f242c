/*
 * Stand-in for the Getui push SDK (a push server, which can't be had here): initialize() gives
 * this install a client id, which getClientid returns.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /**
     * Never gives null here; Getui's can until the install has registered with the push server.
     */
    public synchronized String getClientid(Context context) {
        initialize(context);
        return clientId;
    }
}
