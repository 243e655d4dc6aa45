/*
 * Exercises DeviceInfo's choice of device id and its emulator check. getDeviceId caches its answer
 * in the static deviceId, so setUp and again() clear it before each lookup. The tests trace this
 * fallback order: a stored OAID, else one from OaidProvider that is then stored, else ANDROID_ID,
 * else generateFallbackUuid(). Below Android 10, the IMEI comes before ANDROID_ID, but only when
 * phone-state permission is granted.
 */
package com.obmebex.sdkall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obmebex.sdkall.constants.Constants;
import com.snail.antifake.jni.EmulatorCheckService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import thirdparty.emulator.aidl.EmulatorChecker;
import thirdparty.oaid.core.helper.OaidProvider;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private static final String ZERO = "00000000-0000-0000-0000-000000000000";
    private Application app;
    /**
     * Captured at construction, so tearDown can restore the real level after a test forces another
     * one.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static cache keeps one test's answer out of the next.
        DeviceInfo.deviceId = null;
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private void androidId(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private String storedOaid() {
        return app.getSharedPreferences("qy", Context.MODE_PRIVATE).getString("oaid", null);
    }

    private String again() {
        DeviceInfo.deviceId = null;
        return DeviceInfo.getDeviceId(app);
    }

    @Test
    public void storedOaidIsTheDeviceIdAndIsCached() {
        DeviceInfo.putSharedString(app, "qy", "oaid", "stored-oaid");
        assertEquals("stored-oaid", DeviceInfo.getDeviceId(app));
        // The changed value is not seen, because the first answer is already cached in deviceId.
        DeviceInfo.putSharedString(app, "qy", "oaid", "other");
        assertEquals("stored-oaid", DeviceInfo.getDeviceId(app));
    }

    @Test
    public void withoutStoredOaidTheProviderIsUsedAndStored() {
        androidId("a1b2c3");
        // Called directly only to learn the value; getDeviceId must return the same value and
        // store it under oaid.
        String oaid = OaidProvider.getOaid(app);
        assertEquals(oaid, DeviceInfo.getDeviceId(app));
        assertEquals(oaid, storedOaid());
    }

    @Test
    public void zeroOrNoOaidFallsBackToAndroidIdThenUuid() {
        // With the ZERO OAID stored, ANDROID_ID is used. With no ANDROID_ID either, the id must
        // equal what generateFallbackUuid gives when called again here.
        DeviceInfo.putSharedString(app, "qy", "oaid", ZERO);
        androidId("a1b2c3");
        assertEquals("a1b2c3", DeviceInfo.getDeviceId(app));
        androidId(null);
        assertEquals(DeviceInfo.generateFallbackUuid(), again());

        // With the preferences cleared there is no OAID at all, and the lookup still ends at the
        // fallback UUID.
        app.getSharedPreferences("qy", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(DeviceInfo.generateFallbackUuid(), again());
        assertNull("an empty OAID is not stored", storedOaid());
    }

    @Test
    public void belowAndroid10TheImeiNeedsThePhoneStatePermission() {
        // At API 28 the IMEI path applies, but only with READ_PHONE_STATE; without it, ANDROID_ID
        // wins even though the telephony shadow reports a device id.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        androidId("a1b2c3");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("a1b2c3", DeviceInfo.getDeviceId(app));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", again());
        // A device id of "0" is passed over in favour of ANDROID_ID.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("0");
        assertEquals("a1b2c3", again());
        androidId(null);
        assertEquals(DeviceInfo.generateFallbackUuid(), again());

        // At this level getOaid returns an empty string and writes nothing under oaid.
        assertEquals("", DeviceInfo.getOaid(app));
        assertFalse(DeviceInfo.hasSharedPreference(app, "qy", "oaid"));
    }

    @Test
    public void checkSimulatorStoresTheTypeAndUnbinds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName service = new ComponentName(app, EmulatorCheckService.class);
        // Binding to EmulatorCheckService returns this stub, so checkSimulator's connection gets
        // an isEmulator answer without a running service.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new EmulatorChecker.Stub() {
            @Override
            public boolean isEmulator() {
                return true;
            }
        });
        DeviceInfo.checkSimulator(activity);
        // The connection is delivered through the main looper, so it is idled before the stored
        // type is read; afterwards exactly one connection must have been unbound.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("simulator", Constants.getInstance().getDeviceType());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // A stub answering false switches the stored type to mobile, so each check rewrites the
        // type.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new EmulatorChecker.Stub() {
            @Override
            public boolean isEmulator() {
                return false;
            }
        });
        DeviceInfo.checkSimulator(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mobile", Constants.getInstance().getDeviceType());
    }
}
