/*
 * Stand-in for the emulator-check library's bound service (not served by any registry; the real
 * one probes the device natively). It tells an emulator by the build properties that emulator
 * images carry: a "generic" or emulator fingerprint, goldfish or ranchu hardware, an SDK model or
 * product.
 */
package com.snail.antifake.jni;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import thirdparty.emulator.aidl.EmulatorChecker;

public class EmulatorCheckService extends Service {

    private final EmulatorChecker.Stub binder = new EmulatorChecker.Stub() {
        @Override
        public boolean isEmulator() {
            return Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.contains("emulator")
                    || Build.HARDWARE.equals("goldfish")
                    || Build.HARDWARE.equals("ranchu")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for")
                    || Build.PRODUCT.startsWith("sdk");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
