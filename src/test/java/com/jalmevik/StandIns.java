package com.jalmevik;

import com.jalmevik.standin.BusServer;
import com.jalmevik.standin.PayServer;

/** Starts the stand-in servers in this JVM and points the app's base URLs at them. */
public final class StandIns {

    private StandIns() {}

    /** Must run before anything touches com.bravatro.api.ApiUrls (its URLs are fixed at class load). */
    public static synchronized void start() {
        if (System.getProperty("api.baseUrl") == null) {
            System.setProperty("api.baseUrl", BusServer.start());
        }
        if (System.getProperty("api.payUrl") == null) {
            System.setProperty("api.payUrl", PayServer.start());
        }
    }
}
