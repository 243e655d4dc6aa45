/*
 * Inflates a layout that shows a user name and a password in two text widgets and exposes its root
 * view for callers to place. `initView` must run before `getRootView` returns a view; until then
 * `setUserInfo` changes nothing.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKResourceHelper.ResourceType;

public class UserInfoScreenHotView {

    //xml中每一块热区布局的根布局View
    private View rootView;

    //用户名称View
    private TextView userNameTv;

    //密码View
    private TextView passwordTv;

    private int getResourcesByIdentifier4Layout(Activity context, String resString) {
        return MKResourceHelper.getResourcesByIdentifier(context, ResourceType.LAYOUT, resString);
    }

    private int getResourcesByIdentifier4View(Activity context, String resString) {
        return MKResourceHelper.getResourcesByIdentifier(context, ResourceType.ID, resString);
    }

    /**
     * 热区View的根布局View
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Inflated without a parent, so each call builds a new tree and replaces the earlier
     * references.
     */
    public void initView(Activity context) {
        rootView = LayoutInflater.from(context).inflate(getResourcesByIdentifier4Layout(context,
                "mk_p_user_screen_hot_view_layout"), null);
        userNameTv = rootView.findViewById(getResourcesByIdentifier4View(context,
                "mk_p_user_screen_name_btn"));
        // The cast requires this widget to be a `Button` in the layout, even though it is kept as
        // a `TextView`.
        passwordTv = (Button) rootView.findViewById(getResourcesByIdentifier4View(context,
                "mk_p_user_screen_password_btn"));
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(String userName, String password) {
        // Each widget is set only when it was found, so a layout missing one of them still accepts
        // the other value.
        if (null != userNameTv) {
            userNameTv.setText(userName);
        }
        if (null != passwordTv) {
            passwordTv.setText(password);
        }
    }


}
