/*
 * Each test drives one piece directly with fixed inputs; the store tests use real Activities and
 * the wall clock, which is why later() waits for the millisecond to change.
 */
package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.utils.AESUtils;
import com.mk.sdk.utils.IDCardValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rules the MK SDK's jobs rest on: ID numbers, the password cipher, the local account store. */
@RunWith(RobolectricTestRunner.class)
public class MkRulesTest {

    @Test
    public void idNumbers() {
        // A lowercase and an uppercase x are both accepted as the last character.
        assertTrue(IDCardValidator.IDCardValidate("11010519491231002x"));
        assertTrue(IDCardValidator.IDCardValidate("11010519491231002X"));
        assertTrue(IDCardValidator.IDCardValidate("440304200002291236"));
        assertFalse(IDCardValidator.IDCardValidate("440304200002291237")); // check digit
        assertFalse(IDCardValidator.IDCardValidate("440304200102291233")); // no 29 Feb 2001
        assertFalse(IDCardValidator.IDCardValidate("990304200002291236")); // no province 99
        // Sixteen digits is neither accepted length; the 15-digit form below is accepted and still
        // checked for a valid month.
        assertFalse(IDCardValidator.IDCardValidate("1101051949123100"));
        assertTrue(IDCardValidator.IDCardValidate("110105491231002"));
        assertFalse(IDCardValidator.IDCardValidate("110105491331002"));
    }

    @Test
    public void passwordCipherRoundTrip() {
        // Mode 1 encrypts and mode 2 decrypts with the same key; non-ASCII text must survive the
        // round trip.
        String secret = AESUtils.des("pässwörd-123", "MkGameSdk", 1);
        assertNotEquals("pässwörd-123", secret);
        assertEquals("pässwörd-123", AESUtils.des(secret, "MkGameSdk", 2));
        // Decrypting with another key gives null rather than throwing or returning other text.
        assertNull(AESUtils.des(secret, "OtherKey", 2));
    }

    private static List<String> accounts(Activity activity) {
        List<String> names = new ArrayList<>();
        for (MkSdkLocalAccountInfo info : MkSdkDBHelper.getInstance().getAllDBAccountInfos(activity)) {
            // Each row is rendered as account/password/loginType, in the order the store returns
            // them.
            names.add(info.getAccount() + "/" + info.getPassword() + "/" + info.getLoginType());
        }
        return names;
    }

    /** The store stamps accounts with the real clock: wait until it has moved on. */
    private static void later() throws InterruptedException {
        // Spins until System.currentTimeMillis moves past the reading taken on entry, so the next
        // insert gets a strictly later stamp.
        for (long now = System.currentTimeMillis(); System.currentTimeMillis() <= now; ) {
            Thread.sleep(1);
        }
    }

    @Test
    public void accountStoreUpdatesAndListsNewestFirst() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MkSdkDBHelper store = MkSdkDBHelper.getInstance();
        store.initDB(activity);
        store.insertOrUpdate(activity, "alice", "pw-a", 1);
        later();
        store.insertOrUpdate(activity, "guest1", "pw-g", 3);
        later();
        store.insertOrUpdate(activity, "bob", "pw-b", 2);
        // Newest stamp first: the last insert leads.
        assertEquals(List.of("bob/pw-b/2", "guest1/pw-g/3", "alice/pw-a/1"), accounts(activity));
        later();
        store.insertOrUpdate(activity, "alice", "pw-a2", 1);
        // Re-inserting an existing account replaces its password, moves it to the front and adds
        // no second row.
        assertEquals(List.of("alice/pw-a2/1", "bob/pw-b/2", "guest1/pw-g/3"), accounts(activity));
    }

    @Test
    public void externalCopyOutlivesTheAppsOwnStore() {
        // With legacy external storage on, the store also keeps a copy under the external storage
        // directory.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MkSdkDBHelper store = MkSdkDBHelper.getInstance();
        store.initDB(activity);
        store.insertOrUpdate(activity, "carol", "pw-c", 1);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "mksdk/mk_sdk_user.db").exists());

        activity.deleteDatabase("mk_sdk_user.db");
        // initDB runs while legacy storage is still on, so the deleted app database is rebuilt
        // from the external copy here; switching it off afterwards shows that listing no longer
        // needs it.
        store.initDB(activity);
        ShadowEnvironment.setIsExternalStorageLegacy(false);
        assertEquals(List.of("carol/pw-c/1"), accounts(activity));
    }
}
