/*
 * Checks SDK screens and views on their own under Robolectric. Stored accounts fill the login
 * screen's list, which can be picked from and deleted, and the pay adapter and account picture
 * view bind their layouts. The helpers look views up by resource name in the activity's package,
 * so they work on any root view, including adapter rows and detached views.
 */
package com.mk.sdk.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.views.MKPayAdapter;
import com.mk.sdk.ui.views.UserInfoScreenHotView;
import com.mk.sdk.models.biz.MKPayType;
import com.mk.sdk.utils.ui.MKUIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MkScreensTest {

    private static View view(Activity a, View root, String name) {
        return root.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private static String text(Activity a, View root, String name) {
        return ((TextView) view(a, root, name)).getText().toString();
    }

    @Test
    public void loginScreenListsStoredAccountsNewestFirstToPickAndDelete() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MkSdkDBHelper.getInstance().initDB(game);
        MkSdkDBHelper.getInstance().insertOrUpdate(game, "older", "pw1", 1);
        // The short sleep gives the two rows different times, so the newest-first order is fixed.
        // guest7 is inserted last and must be row 0.
        Thread.sleep(5);
        MkSdkDBHelper.getInstance().insertOrUpdate(game, "guest7", "pw2", 3);

        MKLoginActivity login = Robolectric.buildActivity(MKLoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        LinearLayout list = (LinearLayout) view(login, root, "mk_login_account_list_ll");
        assertEquals(2, list.getChildCount());
        assertEquals("guest7", text(login, list.getChildAt(0), "mk_login_account_item_name_tv"));

        // Tapping a row's name fills the account and password fields from that stored entry.
        view(login, list.getChildAt(1), "mk_login_account_item_name_tv").performClick();
        assertEquals("older", text(login, root, "mk_login_account_et"));
        assertEquals("pw1", text(login, root, "mk_login_password_et"));

        // Deleting the picked row removes it from the list and from storage, and clears the
        // account field.
        view(login, list.getChildAt(1), "mk_login_account_item_delete_btn").performClick();
        assertEquals(1, list.getChildCount());
        assertEquals("", text(login, root, "mk_login_account_et"));
        assertEquals(1, MkSdkJob.getInstance().getMkLocalAccountInfo(login).size());
    }

    @Test
    public void payRowsAndTheAccountPictureBindTheirLayouts() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        int icon = a.getResources().getIdentifier("mk_floatlogo_icon", "drawable", a.getPackageName());
        // The boolean marks the selected type, so only the first row shows its check box. The
        // first row's bottom line is indented, and the last row's is not.
        MKPayAdapter adapter = new MKPayAdapter(a, List.of(new MKPayType("银联", icon, true), new MKPayType("余额", icon, false)));
        View first = adapter.getView(0, null, null);
        View last = adapter.getView(1, null, null);
        assertEquals("银联", text(a, first, "mk_paytype_list_item_text"));
        assertEquals(View.VISIBLE, view(a, first, "mk_selected_chb").getVisibility());
        assertEquals(View.GONE, view(a, last, "mk_selected_chb").getVisibility());
        assertTrue(((RelativeLayout.LayoutParams) view(a, first, "mk_bottom_line_view").getLayoutParams()).leftMargin > 0);
        assertEquals(0, ((RelativeLayout.LayoutParams) view(a, last, "mk_bottom_line_view").getLayoutParams()).leftMargin);

        UserInfoScreenHotView hotView = new UserInfoScreenHotView();
        hotView.initView(a);
        // The password text lands on the password view, and a snapshot of the root must come out
        // with a non-zero width.
        hotView.setUserInfo("guest7", "abc123");
        assertEquals("abc123", text(a, hotView.getRootView(), "mk_p_user_screen_password_btn"));
        assertTrue(MKUIUtils.snapShotWithStatusBar(a, hotView.getRootView()).getWidth() > 0);
    }
}
