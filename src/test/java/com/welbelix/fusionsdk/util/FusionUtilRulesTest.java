/*
 * Checks the rules that the fusion SDK's utility and entity code rely on. It decrypts the bundled
 * config asset with AzDG and compares it with what FusionConfigParamsHelper and MkUtil expose. It
 * also checks how pay money is formatted, the first-character check on an empty account field, and
 * how GameRoleInfo maps role JSON keys, including wrong-case and unknown keys.
 */
package com.welbelix.fusionsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The util rules the fusion SDK's jobs rest on, through the first commit's callers. */
@RunWith(RobolectricTestRunner.class)
public class FusionUtilRulesTest {

    @Test
    public void configAssetIsTheAzdgTextOfTheJsonTheHelperLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InputStream in = app.getAssets().open("mk_fusionsdk_config");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // read may return fewer than 1024 bytes, so the loop copies only n bytes each pass until
        // read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        String text = out.toString("UTF-8");
        // The decrypted text must be JSON. The three fields compared below are then read from it
        // independently of the helper.
        JSONObject json = new JSONObject(AzDG.decrypt(text));

        // setFusionConfig must succeed on the same asset. Its getters must then agree with the
        // JSON, so the helper's decryption cannot drift from AzDG.
        assertTrue(FusionConfigParamsHelper.getInstance().setFusionConfig(app));
        assertEquals(json.getString("mk_fusionsdk_sdkname"), FusionConfigParamsHelper.getInstance().getSDKName());
        assertEquals(json.getInt("mk_fusionsdk_gameid"), FusionConfigParamsHelper.getInstance().getGameID());
        assertEquals(json.getString("mk_bi_snid"), MkUtil.getBiSNID());
    }

    @Test
    public void payMoneyTextIsRoundedHalfUpToTwoDecimals() {
        assertEquals("6.00", new FsPayParams(6, "gold", "60 gold", "", "cp-1", "", 10).getPayMoneyString());
        // 0.295 lies on a half step between 0.29 and 0.30, so this case pins the rounding to
        // half-up at two decimals, giving "0.30". The whole amount 6 is padded to "6.00".
        assertEquals("0.30", new FsPayParams(0.295, "gold", "3 gold", "", "cp-2", "", 10).getPayMoneyString());
    }

    @Test
    public void anEmptyAccountFieldHasNoValidFirstChar() {
        // An empty string has no first character, so it is rejected rather than indexed.
        assertFalse(MkUtil.isValidFirstChar(""));
        assertTrue(MkUtil.isValidFirstChar("player1"));
    }

    @Test
    public void roleJsonKeysAreAppliedByName() {
        // The JSON mixes types on purpose. roleLevel and payMoney are strings, and vipLevel,
        // serverID and createRoleTime are numbers. friendList is an array, and there is a
        // wrong-case key and an unknown key.
        GameRoleInfo role = GameRoleInfo.getInstance("levelUp", "{\"roleID\":\"r-9\",\"roleName\":\"Ann\","
                + "\"roleLevel\":\"35\",\"vipLevel\":2,\"serverID\":7,\"serverName\":\"S7\",\"payMoney\":\"6.5\","
                + "\"createRoleTime\":1700000000,\"friendList\":[\"a\",\"b\"],"
                + "\"RoleName\":\"wrong case\",\"unknownKey\":1}");

        // The first argument "levelUp" picks the COMMIT_LEVEL_UP data type.
        assertEquals(GameRoleInfo.COMMIT_LEVEL_UP, role.getDataType());
        assertEquals("r-9", role.getRoleID());
        // roleName stays "Ann" although "RoleName" comes later in the JSON, because key matching
        // is case-sensitive.
        assertEquals("Ann", role.getRoleName());
        // The string "35" becomes the int 35, so string-typed numbers are converted.
        assertEquals(35, role.getRoleLevel());
        assertEquals(2, role.getVipLevel());
        assertEquals(7, role.getServerID());
        assertEquals("S7", role.getServerName());
        assertEquals(6.5, role.getPayMoney(), 0);
        assertEquals(1700000000L, role.getCreateRoleTime());
        assertEquals(2, role.getFriendList().length());
        assertTrue(GameRoleInfoEnum.contains("roleName"));
        // The enum lookup is case-sensitive: "RoleName" is not a key, so that entry and unknownKey
        // are skipped.
        assertTrue(!GameRoleInfoEnum.contains("RoleName"));
    }
}
