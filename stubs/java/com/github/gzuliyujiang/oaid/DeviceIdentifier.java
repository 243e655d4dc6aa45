/*
 * Stand-in for the OAID library's DeviceIdentifier (not served by any registry). register only
 * records the Application that the library would prepare its id lookups with.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public class DeviceIdentifier {

    private static Application application;

    public static void register(Application app) {
        application = app;
    }

    static Application getApplication() {
        return application;
    }
}
