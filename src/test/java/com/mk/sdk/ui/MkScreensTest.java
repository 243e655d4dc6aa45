package com.mk.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mk.sdk.MkSDK;
import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.users.MKGuestRegisterTipActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.ui.views.MKFloatView;
import com.mk.sdk.ui.views.MKPayAdapter;
import com.mk.sdk.ui.views.UserInfoScreenHotView;
import com.mk.sdk.models.biz.MKPayType;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.UsLocalSaveHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MkScreensTest {

    @After
    public void clearSdkState() {
        MkSDK.getInstance().setCurrentUser(null);
        MkSDK.getInstance().setSdkLoginCallback(null);
        UsLocalSaveHelper.getInstance().setUsersResponse(null);
        UsLocalSaveHelper.getInstance().setGameActivity(null);
        GameSDKFloatView.getInstance().destroyFloatView();
    }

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
        Thread.sleep(5);
        MkSdkDBHelper.getInstance().insertOrUpdate(game, "guest7", "pw2", 3);

        MKLoginActivity login = Robolectric.buildActivity(MKLoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        LinearLayout list = (LinearLayout) view(login, root, "mk_login_account_list_ll");
        assertEquals(2, list.getChildCount());
        assertEquals("guest7", text(login, list.getChildAt(0), "mk_login_account_item_name_tv"));

        view(login, list.getChildAt(1), "mk_login_account_item_name_tv").performClick();
        assertEquals("older", text(login, root, "mk_login_account_et"));
        assertEquals("pw1", text(login, root, "mk_login_password_et"));

        view(login, list.getChildAt(1), "mk_login_account_item_delete_btn").performClick();
        assertEquals(1, list.getChildCount());
        assertEquals("", text(login, root, "mk_login_account_et"));
        assertEquals(1, MkSdkJob.getInstance().getMkLocalAccountInfo(login).size());
    }

    @Test
    public void loginScreenSendsNothingWithoutAPassword() {
        MKLoginActivity login = Robolectric.buildActivity(MKLoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        ((TextView) view(login, root, "mk_login_account_et")).setText("someone");
        view(login, root, "mk_login_btn").performClick();
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void guestTipEnterGameGivesTheLoginCallback() {
        final List<String> got = new ArrayList<>();
        MkSDK.getInstance().setSdkLoginCallback(new MkSDK.IMKSDKLoginCallback() {
            public void loginFail(String msg) { got.add("fail " + msg); }
            public void loginSuccess(MKUser user) { got.add(user.getUsername()); }
        });
        MKUser user = new MKUser();
        user.setUsername("guest7");
        MkSDK.getInstance().setCurrentUser(user);
        UsLocalSaveHelper.getInstance().setUsersResponse(new Gson().fromJson("{\"isLogin\":1}", MKUsersResponse.class));
        UsLocalSaveHelper.getInstance().setGameActivity(Robolectric.buildActivity(Activity.class).setup().get());

        Intent intent = new Intent().putExtra("MK_ACCOUNT_NAME", "guest7").putExtra("MK_ACCOUNT_PASSWORD", "abc123");
        MKGuestRegisterTipActivity tip = Robolectric.buildActivity(MKGuestRegisterTipActivity.class, intent).setup().get();
        View root = tip.getWindow().getDecorView();
        assertEquals("abc123", text(tip, root, "mk_guest_tip_password_tv"));
        assertTrue(got.isEmpty());
        view(tip, root, "mk_guest_tip_confirm_btn").performClick();
        assertEquals(List.of("guest7"), got);
        assertTrue(tip.isFinishing());
    }

    @Test
    public void floatViewShowsForALoggedInUserAndATapOpensTheUserCenter() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MkSDK.getInstance().setCurrentUser(null);
        GameSDKFloatView.getInstance().createGameSDKFloatView(game);
        GameSDKFloatView.getInstance().showGameSDKFloatView(0, 0.7, true);
        assertFalse(MKFloatView.getInstance(game).isShown());
        GameSDKFloatView.getInstance().destroyFloatView();

        MKUser user = new MKUser();
        user.setUsername("player");
        user.setToken("t1");
        MkSDK.getInstance().setCurrentUser(user);
        java.lang.reflect.Field gameActivity = MkSDK.class.getDeclaredField("mActivity");
        gameActivity.setAccessible(true);
        gameActivity.set(null, game);
        GameSDKFloatView.getInstance().createGameSDKFloatView(game);
        GameSDKFloatView.getInstance().showGameSDKFloatView(0, 0.7, true);
        MKFloatView floatView = MKFloatView.getInstance(game);
        assertNotNull(floatView.getParent());

        long t = SystemClock.uptimeMillis();
        floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(MKUserCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("player", new Gson().fromJson(next.getStringExtra("userInfo"), MKUser.class).getUsername());
        assertNull(floatView.getParent());
    }

    @Test
    public void payRowsAndTheAccountPictureBindTheirLayouts() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        int icon = a.getResources().getIdentifier("mk_floatlogo_icon", "drawable", a.getPackageName());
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
        hotView.setUserInfo("guest7", "abc123");
        assertEquals("abc123", text(a, hotView.getRootView(), "mk_p_user_screen_password_btn"));
        assertTrue(MKUIUtils.snapShotWithStatusBar(a, hotView.getRootView()).getWidth() > 0);
    }
}
