/*
 * Verifies the privacy consent dialog that ChannelPrivacy.askFirst opens on a bare activity.
 * Agreeing stores consent and starts GameActivity. Disagreeing finishes the launching activity.
 * The two links in the message either open their URL or show a toast. Consent is read back from
 * the preferences named after the package, under key isagree, as the string "true".
 */
package com.obmebex.sdkall.midsdkA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.example.game.GameActivity;
import com.example.game.ChannelPrivacy;
import com.obmebex.sdkall.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    /**
     * Set by each test, either through startGame or directly.
     */
    private Activity launch;

    private PrivacyDialog startGame() {
        // What GameLaunchActivity does once the fusion splash has finished.
        launch = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelPrivacy.askFirst(launch);
        return (PrivacyDialog) ShadowDialog.getLatestDialog();
    }

    private String agreed() {
        return launch.getSharedPreferences(launch.getPackageName(), 0).getString("isagree", null);
    }

    private void tap(PrivacyDialog dialog, String button) {
        dialog.findViewById(CommonUtils.getViewId(launch, button)).performClick();
    }

    @Test
    public void agreeStoresConsentAndStartsTheGame() {
        PrivacyDialog dialog = startGame();
        dialog.onBackPressed();
        // Back is ignored, so the dialog stays up.
        assertTrue("only the buttons close it", dialog.isShowing());

        tap(dialog, "pgame_pri_agree");
        assertFalse(dialog.isShowing());
        assertEquals("true", agreed());
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // The game logs its consent callback under the ExampleGame tag, with the agreement and
        // privacy URLs that askFirst was given.
        assertEquals("privacy agreed: 1 https://game.example/agreement https://game.example/privacy",
                ShadowLog.getLogsForTag("ExampleGame").get(0).msg);
    }

    @Test
    public void disagreeClosesTheGame() {
        PrivacyDialog dialog = startGame();
        tap(dialog, "pgame_pri_disagree");
        assertFalse(dialog.isShowing());
        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertNull(agreed());
    }

    @Test
    public void linksOpenTheirUrlOrToastWhenEmpty() {
        launch = Robolectric.buildActivity(Activity.class).setup().get();
        // The agreement URL is set and the privacy URL is empty, so both link paths can be
        // exercised.
        PrivacyDialog dialog = new PrivacyDialog(launch, "https://a.example", "", null);
        Spanned text = (Spanned) dialog.messageView.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The two spans cover exactly the link texts, in reading order.
        assertEquals("用户协议", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("隐私政策", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        links[0].onClick(dialog.messageView);
        Intent opened = shadowOf(launch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://a.example", opened.getDataString());

        // An empty URL starts nothing and shows the error toast instead.
        links[1].onClick(dialog.messageView);
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertEquals("出错了，请稍后重试！", ShadowToast.getTextOfLatestToast());

        // This makes startActivity throw when no activity resolves the intent. The link that
        // opened before now falls back to the toast, bringing the toast count to 2.
        shadowOf(launch.getApplication()).checkActivities(true);   // no app can view the link
        links[0].onClick(dialog.messageView);
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
