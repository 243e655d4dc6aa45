/*
 * Shows a draggable logo in its own application window over the host activity, kept as one shared
 * instance. `getInstance` creates the view once, and the constructor builds the window layout
 * params, placing the view at the left edge and vertically centred, together with the image child.
 * `showFloatView` adds the window only when the current user's token is non-empty, then starts a
 * five-second countdown. When the countdown finishes, a message goes to the handler, which plays a
 * left or right animation depending on which half of the screen the view is in. Touches stop the
 * animation and the timer, dragging moves the window, and release snaps it to the nearest edge and
 * restarts the timer. A release at an exact edge instead removes the view and calls the SDK's
 * `mkCenter`.
 */
package com.mk.sdk.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mk.sdk.MkSDK;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKResourceHelper.ResourceType;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKDimensionUtils;
import com.mk.sdk.utils.ui.MKScreenUtils;

@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class MKFloatView extends RelativeLayout {
    /**
     * The no-argument `Handler` binds to the looper of the thread that creates the view. It acts
     * only on `MSG_HIDE_ANIM`, and it animates only if the static instance exists, is attached to
     * a window and still has its image; for each failed check it logs which one failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_HIDE_ANIM){
                if (instance != null){
                    if (instance.getParent() != null) {
                        if (mImageView != null) {
                            Animation animation;
                            // The view's left edge is `xInScreen - xInView`. After a release snap
                            // this is 0 or the screen width. For example, on a 1080 px screen, 0
                            // picks the left animation and 1080 > 540 picks the right one. Before
                            // any touch both fields are 0, so the left animation is used.
                            if(xInScreen - xInView > MKScreenUtils.getScreenWidth(mActivity)/2){
                                animation = AnimationUtils.loadAnimation(mActivity, MKResourceHelper.getResourcesByIdentifier(mActivity, ResourceType.ANIM,"mk_float_right_anim"));
                            }else{
                                animation = AnimationUtils.loadAnimation(mActivity, MKResourceHelper.getResourcesByIdentifier(mActivity, ResourceType.ANIM,"mk_float_left_anim"));
                            }
                            mImageView.setAnimation(animation);
                            mImageView.startAnimation(animation); //加载动画
                        } else {
                            MKBizUtils.mkPrivateLogE("mImageView == null");
                        }
                    } else {
                        MKBizUtils.mkPrivateLogE("instance.getParent() == null");
                    }
                } else {
                    MKBizUtils.mkPrivateLogE("instance == null");
                }
            }
        }
    };
    private ImageView mImageView;
    private float xInScreen, yInScreen; //布局在屏幕中 x  y 轴
    private float xInView, yInView; //按下时在视图中的 x y 坐标

    private Activity mActivity;
    /**
     * These static fields are shared with any later instance. `removeFloatView` nulls them, and
     * `initView` of a new instance sets them again, so after removal callers must go back through
     * `getInstance`.
     */
    private static MKFloatView instance;
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams mLayoutParams;

    /**
     * This is the only message code the handler reacts to; the countdown's `onFinish` sends it.
     */
    private static final int MSG_HIDE_ANIM = 257;

    private TimeCount mTimeCount; //计时器
    /**
     * `showFloatView` sets this flag and `removeFloatView` clears it. The `isShown()` override
     * returns it instead of the view's real visibility.
     */
    private boolean isShown;

    public MKFloatView(Activity context) {
        this(context, null);
    }

    public MKFloatView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MKFloatView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mActivity = context;
        initView(context);
    }

    /**
     * 单例 用于获取悬浮窗的 instance
     */
    public static synchronized MKFloatView getInstance(Activity context) {
        if (instance == null) {
            instance = new MKFloatView(context);
        }
        return instance;
    }

    private void initView(Activity context) {

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Counts down 5000 ms with 1000 ms ticks; the ticks only keep `isStart` set to true.
        mTimeCount = new TimeCount(5000, 1000);

        // 获取LayoutParams对象
        mLayoutParams = new WindowManager.LayoutParams();
        // Not focusable and not touch-modal, so key input stays with the activity and touches
        // outside the logo pass through to the windows behind it.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.width = MKDimensionUtils.dp2px(context, 35);
        mLayoutParams.height = MKDimensionUtils.dp2px(context, 47);
        mLayoutParams.x = 0;
        // Vertical centring uses integer division. For example, a screen height of 1920 and a view
        // height of 141 px give y = 960 - 70 = 890.
        mLayoutParams.y = MKScreenUtils.getScreenHeight(context) / 2 - mLayoutParams.height / 2;

        mImageView = new ImageView(context);
        ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(mLayoutParams.width, mLayoutParams.height);
        mImageView.setLayoutParams(imageParams);
        mImageView.setImageResource(MKResourceHelper.getResourcesByIdentifier(context, ResourceType.DRAWABLE,"mk_floatlogo_icon"));
        mImageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addView(mImageView);
    }


    /**
     * 更新悬浮窗在屏幕中的位置
     */
    private void updateViewPosition() {
        // The window position is the finger's screen point minus where the finger went down inside
        // the view, so the logo keeps the same spot under the finger while it is dragged.
        mLayoutParams.x = (int) (xInScreen - xInView);
        mLayoutParams.y = (int) (yInScreen - yInView);
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    @Override
    public boolean isShown(){
        MKBizUtils.mkPrivateLogE("isShown = " + isShown);
        return isShown;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any running hide animation and the pending countdown, so the
                // logo does not animate away mid-drag.
                mImageView.clearAnimation(); //停止动画
                if (mTimeCount.isStart) {
                    mTimeCount.cancel(); //停止计时器
                }

                xInView = event.getX();
                yInView = event.getY();

                xInScreen = event.getRawX();
                // The same status bar height is subtracted on down and on move, so the y values
                // stay in one coordinate space for `updateViewPosition`.
                yInScreen = event.getRawY()
                        - MKScreenUtils.getStatusHeight(mActivity);
                break;

            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY()
                        - MKScreenUtils.getStatusHeight(mActivity);
                updateViewPosition();
                break;


            case MotionEvent.ACTION_UP:
                float tempX = xInScreen - xInView;
                // A release with the left edge at 0, or at screen width minus view width, counts
                // as a click. For example, tapping a left-snapped view at raw x 10 and view x 10
                // gives 0. The view is removed before `mkCenter` runs, and the `break` skips the
                // snap and the timer restart.
                if (tempX == 0 || tempX == MKScreenUtils.getScreenWidth(mActivity) - mLayoutParams.width) {
                    removeFloatView();
                    MkSDK.getInstance().mkCenter();
                    break;
                }

                // A left edge at or before half the screen width snaps to x 0. Otherwise x becomes
                // the full screen width, with the touch offset reset to 0.
                if(xInScreen - xInView <= MKScreenUtils.getScreenWidth(mActivity)/2){
                    xInScreen = 0;
                    xInView = 0;
                }else{
                    xInScreen = MKScreenUtils.getScreenWidth(mActivity);
                    xInView = 0;
                }

                updateViewPosition();

                if(mTimeCount.isStart){
                    mTimeCount.cancel();  //先停止计时器--重新计时
                }
                mTimeCount.start();     //启动计时器计时
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * 移除悬浮窗
     */
    public void removeFloatView() {
        MKBizUtils.mkPrivateLogE("移除悬浮窗");
        if (this.getParent() != null) {
            mWindowManager.removeViewImmediate(this); //从窗口中移除当前视图
        }
        mWindowManager = null;
        mLayoutParams = null;
        instance = null;
        if (null != mImageView) {
            this.removeView(mImageView);
            mImageView = null;
        }
        isShown = false;
        if(mTimeCount.isStart){
            mTimeCount.cancel();  //停止计时器
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatView() {
        MKBizUtils.mkPrivateLogE("显示悬浮窗");
        // Does nothing when the current user's token is empty.
        if(MkSDK.getInstance().getCurrentUser().getToken().isEmpty()){
            return;
        }
        // The view is added on its first show and only has its params reapplied after that, so
        // repeated calls never add the same view twice.
        if (this.getParent() == null) {
            mWindowManager.addView(this, mLayoutParams);
        } else {
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
        isShown = true;

        // Any running countdown is cancelled first so that each show restarts the full five
        // seconds.
        if(mTimeCount.isStart){
            mTimeCount.cancel();  //停止计时器
        }
        mTimeCount.start();     //启动计时器计时
    }

    /**
     * 5秒不操作后，发送消息让悬浮窗播放隐藏动画
     */
    private class  TimeCount extends CountDownTimer {
        boolean isStart = false;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mHandler.sendEmptyMessage(MSG_HIDE_ANIM);
            this.isStart = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程中触发
            this.isStart = true;
        }

    }
}
