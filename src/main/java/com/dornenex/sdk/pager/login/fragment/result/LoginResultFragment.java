/*
 * Shows the logged-in user's avatar and nickname, then completes the login two seconds later
 * unless the user taps switch to go back. Completion runs in ResultHandler. It attaches the float
 * to the hosting activity, sets the login flags in SdkConfig and hands the user's token and uid to
 * LFLib.accountListener. It then shows the announcement dialog when the game config has one and
 * finishes the activity. The view lookups, the handler, the heartbeat service start and the timer
 * are all set up from onViewCreated.
 */
package com.dornenex.sdk.pager.login.fragment.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornenex.sdk.base.BaseFragment;
import com.dornenex.sdk.SdkConfig;
import com.dornenex.sdk.init.LFLib;
import com.dornenex.sdk.FloatManager;
import com.dornenex.sdk.listener.EmptyListener;
import com.dornenex.sdk.utils.CPResourceUtil;
import com.dornenex.sdk.utils.ImageUtils;
import com.dornenex.sdk.utils.StyleUtil;
import com.dornenex.sdk.utils.dialog.GongGaoDialog;
import com.dornenex.sdk.utils.log.LogU;
import com.dornenex.sdk.utils.service.KyzhService;

import java.lang.ref.WeakReference;

public class LoginResultFragment extends BaseFragment {
	public TextView nameText;
	public ImageView headImage;
	public TextView switchText;
	public TextView tipText;

	public ResultHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_loginresult"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		nameText = view.findViewById(CPResourceUtil.getId("tvName"));
		headImage = view.findViewById(CPResourceUtil.getId("head"));
		switchText = view.findViewById(CPResourceUtil.getId("tvSwitch"));
		tipText = view.findViewById(CPResourceUtil.getId("tip"));
		// The handler must exist before loadData, which posts the delayed message, and before the
		// switch click, which cancels it.
		handler = new ResultHandler(this);
		loadData();
		applyTheme();

		bindSwitchClick();
	}

	public final void bindSwitchClick() {
		switchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//移除自动延时登陆
				handler.removeMessages(1);
				// Message 1 is removed first so that going back to the previous login screen does
				// not also report success two seconds later.
				getActivity().getFragmentManager().popBackStack();
			}
		});
	}

	public final void loadData() {
		ImageUtils.loadImage(getActivity(), SdkConfig.headUrl, headImage);

		nameText.setText(SdkConfig.nickname);

		// After 2000 ms the handler completes the login; handleMessage never checks what, so any
		// message reaching it has the same effect.
		handler.sendEmptyMessageDelayed(1, 2000);

		//启动心跳
		if (SdkConfig.gameConfig.getTiao_time() > 0) {
			Intent intent = new Intent(getActivity(), KyzhService.class);
			getActivity().startService(intent);
		} else {
			LogU.getInstance("kyzh").d("心跳关闭");
		}
	}

	public final void applyTheme() {
		switchText.setTextColor(StyleUtil.getBtnBgColor());
		tipText.setTextColor(StyleUtil.getBtnBgColor());
	}

	public static LoginResultFragment newInstance() {
		Bundle args = new Bundle();
		LoginResultFragment fragment = new LoginResultFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static class ResultHandler extends Handler {
		/**
		 * Weak so a pending delayed message does not keep the fragment alive; if the fragment is
		 * collected first, the login is reported as failed.
		 */
		public WeakReference<LoginResultFragment> fragmentRef;

		public ResultHandler(LoginResultFragment fragment) {
			// The no-argument Handler constructor binds to the Looper of the creating thread, here
			// the one running onViewCreated.
			super();
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginResultFragment fragment = fragmentRef.get();

			super.handleMessage(msg);

			//登录成功显示悬浮图标
			if (fragment != null) {
				FloatManager.attach(fragment.getActivity());
				// These flags feed LFSdk's resume handler, which attaches the float only while
				// loggedIn is true and sessionKey is non-empty.
				SdkConfig.loginDone = true;
				SdkConfig.loggedIn = true;
				LFLib.accountListener.success(SdkConfig.user.getToken(), SdkConfig.user.getUid());

				try {
					//公告弹框显示
					if (!TextUtils.isEmpty(SdkConfig.gameConfig.getGonggao())) {
						GongGaoDialog.loadingStart(LFLib.context, SdkConfig.gameConfig.getGonggao(), new EmptyListener() {
							@Override
							public void notice() {
							}
						});
					}
				} catch (Exception e) {
				}

				// Finishes the host only while it exists and is not already finishing.
				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					fragment.getActivity().finish();
				}
			} else {
				LFLib.accountListener.error("登录失败");
			}
		}
	}
}
