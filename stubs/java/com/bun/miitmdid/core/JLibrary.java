/* Stand-in for the MSA device-id SDK's loader: there is no native library to load on this machine. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    public static void InitEntry(Context context) {
        Log.d("JLibrary", "InitEntry " + (context != null));
    }
}
