/*
 * Abstract splash screen. On create it lets SDKAdapterHelper initialise, and on init success or
 * failure alike it builds a splash from up to five drawables chosen by orientation. If the first
 * drawable exists, it fades through the images and then hands off. If not, it asks the server
 * whether to show the privacy policy dialog, then hands off either after the user agrees or at
 * once. Hand-off calls the subclass's onSplashFinish and then finishes this activity when
 * isFinishCurActivity allows. Subclasses supply onSplashFinish and may override getBackgroundColor
 * and isFinishCurActivity.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.welbelix.fusionsdk.helper.SDKAdapterHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.inf.IFusionLaunchSDK;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.PolicyAgreeListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.resource.utils.CustomResourceMgmt;
import com.welbelix.fusionsdk.resource.utils.ResourceUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity 启动页 ，加载用户设置的启动页。
 */
public abstract class FusionSDKLaunchActivity 
	extends Activity 
	implements IFusionLaunchSDK {

	/**
	 * Either mk_game_splash_l_ or mk_game_splash_p_, chosen in initSplash; image names are this
	 * prefix plus 1 to 5.
	 */
	private String imgResourcePrefix;
	private ImageView _imageView;
	private View contentView;
	
	/**
	 * Points at this activity once onCreate runs; the server request and the policy dialogs use it
	 * as their context.
	 */
	private Activity activity;

	@Override
	public boolean isFinishCurActivity() {
		return true;
	}

	@Override
	protected void onPause() {
		// Zero animations suppress the window transition when the splash leaves the foreground.
		overridePendingTransition(0, 0);
		super.onPause();
	}

	private void finishActivity() {
		if (isFinishCurActivity()) {
			if (!isFinishing()) {
				finish();
			}
		}
	}

	/**
	 * An exception from onSplashFinish is shown as a tip and logged, and the finally block still
	 * finishes this activity, so a failed launch does not leave the splash on screen.
	 */
	private void finishAndLaunchGameActivity() {
		try {
			launchGameActivity();
		} catch (Exception e) {
			MkUtil.showTip(this,
					"调转到游戏启动Activity类出错，请联系GM解决");
			MkLog.e(
					"调转到游戏启动Activity类出错，请联系GM解决",
					e);
		} finally {
			finishActivity();
		}
	}

	private void initSplash() {
		if (MkUtil.isLandScape(this)) {
			imgResourcePrefix = "mk_game_splash_l_";
		} else {
			imgResourcePrefix = "mk_game_splash_p_";
		}
		
		int resID = getResources().getIdentifier(imgResourcePrefix + "1", "drawable", getApplicationInfo().packageName);

		contentView = CustomResourceMgmt.getInstance(this)
				.getLayout("mk_game_splash_layout");

		if (contentView!=null) {
			setContentView(contentView);
		}

		// Only the first image decides the path: if suffix 1 is missing, the animation is skipped
		// even when images 2 to 5 exist, and the privacy check runs instead.
		if (resID!=0) {
			appendAnimation();
		}else{
            FusionSDKApiManager.getInstance().callFusionSDKPriPopupSwitch(activity, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int errorCode, String msg, Map<String, Object> data) {
                    try {
                    	// On success a switch value of "1" shows the policy dialog and registers
                    	// the OAID device identifier after agreement; any other value launches at
                    	// once.
                    	if(errorCode == 0){
	                        String popupStatus = (String) data.get("switch");
	                        if (popupStatus.equals("1")) {
	                            MkUtil.showPolicyAgreementDialog(activity, null, new PolicyAgreeListener() {
	                                @Override
	                                public void onAgreeSuccess() {
	                                    //初始化oaid
	                                    DeviceIdentifier.register(UsLocalSaveHelper.getInstance().getFsApplication());
	                                    finishAndLaunchGameActivity();
	                                }
	                            });
	                        } else {
	                            finishAndLaunchGameActivity();
	                        }
                    	}else{
                            // A non-zero errorCode still shows the policy dialog; agreement
                            // launches without registering the OAID identifier.
                            MkUtil.showPolicyAgreementDialog(activity, null, new PolicyAgreeListener() {
                                @Override
                                public void onAgreeSuccess() {
                                    finishAndLaunchGameActivity();
                                }
                            });
                    	}
                    } catch (Exception ex) {
                        // Reached on any exception above, for example a null switch value throwing
                        // on equals; it falls back to the same path of dialog, then launch.
                        MkUtil.showPolicyAgreementDialog(activity, null, new PolicyAgreeListener() {
                            @Override
                            public void onAgreeSuccess() {
                                finishAndLaunchGameActivity();
                            }
                        });
                    }
                }
            });
		}

		// Zero, the value this class returns, keeps the layout's own background; a subclass
		// override supplies another color.
		if (getBackgroundColor() != 0) {
			contentView.setBackgroundColor(getBackgroundColor());
		}
	}

	private void appendAnimation() {
		List<Drawable> drawableResourceList = new ArrayList<Drawable>();

		int resourceId = -1;
		int index = 1;
		// Missing suffixes are skipped, so the list holds only existing images in suffix order;
		// e.g. images 1, 2 and 4 give a list of three.
		while (index <= 5) {// 读取五张图片。
			resourceId = getResources().getIdentifier(
					imgResourcePrefix + String.valueOf(index), "drawable",
					getApplicationInfo().packageName);
			if (resourceId != 0) {
				Drawable drawable = CustomResourceMgmt.getInstance(
						FusionSDKLaunchActivity.this).getDrawable(
						imgResourcePrefix + String.valueOf(index), false);
				drawableResourceList.add(drawable);
			}
			index++;
		}

		if (drawableResourceList.size() > 0) {
			// 创建动画
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setRepeatMode(Animation.REVERSE);
			// Each image gets a fade-in pass and a reversed fade-out pass; with 3 images the count
			// is 5 repeats, so 6 passes of 5000 ms, 30 seconds in all, before onAnimationEnd.
			animation.setRepeatCount(drawableResourceList.size() * 2 - 1);
			animation.setDuration(5000);
			animation.setFillAfter(true);
			_imageView = (ImageView) contentView.findViewWithTag("image_view_splash");
			
			Drawable d = drawableResourceList.get(0);
			if (d != null) {
				ResourceUtils.setImageViewSrc(_imageView, d);
			}
			_imageView.setAnimation(animation);

			animation.setAnimationListener(new Animation.AnimationListener() {
				int idx = 0;

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					idx++;
					// Odd repeats fade the current image out, and even ones switch to image idx/2
					// for its fade-in. Tracing 3 images: idx 1 fades image 0 out, idx 2 shows
					// image 1, idx 4 shows image 2, and idx 5 is the last fade-out.
					if (idx % 2 == 0 ) {
						Drawable tempDrawable = drawableResourceList.get(idx / 2);
						if (null != tempDrawable) {
							ResourceUtils.setImageViewSrc(_imageView, tempDrawable);
						}
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					finishAndLaunchGameActivity();
				}
			});
		} else {
			// With no image found, the hand-off happens at once.
			finishAndLaunchGameActivity();
		}
	}

	private void launchGameActivity() {
		onSplashFinish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		activity = this;
		// Both init outcomes lead to the same splash, so the game still starts when SDK init
		// fails; the callback is registered before the helper's onCreate so it is in place if init
		// completes during that call.
		SDKAdapterHelper.getInstance().setHelperCallback(new IAdapterHelperCallback() {
			@Override
			public void onInitFailed(int stateCode, int errorCode, String errorMsg) {
				initSplash();
			}
			@Override
			public void onInitSuccess(String responseMsg) {
				initSplash();
			}
		});
		SDKAdapterHelper.getInstance().onCreate(this, savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the splash cannot be dismissed before the hand-off.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		SDKAdapterHelper.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		SDKAdapterHelper.getInstance().onResume(this);
	}
	
	/**
	 * 获取外部配置的启动背景颜色
	 */
	@Override
	public int getBackgroundColor() {
		return 0;
	}
}
