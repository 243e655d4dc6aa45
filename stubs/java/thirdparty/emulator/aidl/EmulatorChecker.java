/*
 * Stand-in for the emulator-check library's AIDL interface (not served by any registry): the
 * interface that EmulatorCheckService's binder gives. The service runs in the app's own process,
 * so asInterface hands back the local binder (no cross-process proxy).
 */
package thirdparty.emulator.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface EmulatorChecker extends IInterface {

    boolean isEmulator() throws RemoteException;

    abstract class Stub extends Binder implements EmulatorChecker {

        private static final String DESCRIPTOR = "thirdparty.emulator.aidl.EmulatorChecker";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EmulatorChecker asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null in this stub, whereas generated AIDL code wraps it in a
            // proxy.
            return local instanceof EmulatorChecker ? (EmulatorChecker) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
