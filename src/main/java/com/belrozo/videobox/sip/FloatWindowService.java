/*
 * Shows a small draggable overlay window during a SIP call that displays the running call time and
 * returns to the in-call screen when tapped. onCreate builds and adds the window, wires the tap
 * and drag handling, and registers a call-event listener. If the current call is active, held or
 * accepted, it also starts a once-per-second refresh loop on the handler. Call status updates can
 * also start the loop, and each tick reschedules itself until onDestroy unregisters the listener,
 * removes pending messages and removes the window. The service stops itself when tapped or when
 * the last cached call ends.
 */
package com.belrozo.videobox.sip;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.view.sip.SipInCallActivity;

import us.zoom.androidlib.util.OsUtil;
import us.zoom.androidlib.util.TimeUtil;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.videomeetings.R;

public class FloatWindowService extends Service {
  /**
   * Stays -1 if createToucher finds no status bar dimension; the drag formula then subtracts -1,
   * placing the window one pixel lower.
   */
  int statusBarHeight = -1;
  RelativeLayout toucherLayout;
  WindowManager.LayoutParams params;
  WindowManager windowManager;
  ImageView imageButton1; // 可点击图标
  /**
   * Width and height are in dp; the drag handler repeats 55 and 80 as literals, so they must
   * change together to keep the window centred under the finger.
   */
  private final float WIDTH = 55;
  private final float HEIGHT = 80;
  private static final int MSG_REFRESH_CALL_TIME = 1;
  private static final String TAG = FloatWindowService.class.getSimpleName();
  private Handler mHandler;
  private SIPCallEventListenerUI.ISIPCallEventListener mOnSipCallEventListener = new SIPCallEventListenerUI.SimpleSIPCallEventListener() {
    @Override
    public void OnCallStatusUpdate(String callId, int status) {
      // For any of these five status codes a refresh is queued one second later;
      // sendEmptyMessageDelayed does not check for a pending message, so each such update adds
      // another self-rescheduling message.
      if (status == 27
              || status == 30
              || status == 31
              || status == 28
              || status == 26) {
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_CALL_TIME, 1000);
      }
    }
    @Override
    public void OnCallTerminate(String callId, int errorCode) {
      super.OnCallTerminate(callId, errorCode);
      // Ending one of several calls keeps the window; it goes away only when no call id remains in
      // the cache.
      if (CmmSIPCallManager.getInstance().getSipIdCountInCache() <= 0) {
        FloatWindowService.this.stopSelf();
      }

    }
  };
  TextView timeState;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public FloatWindowService() {
    // A Handler built without a Looper binds to the thread running the constructor. Each tick
    // shows the current call's elapsed time, or blank when it is not positive, and then always
    // queues the next tick 1000 ms later.
    mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH_CALL_TIME) {
          CmmSIPCallManager callMgr = CmmSIPCallManager.getInstance();
          String callId = callMgr.getCurrentCallID();
          long time = callMgr.getCallElapsedTime(callId);
          if (time > 0) {
            String tString = TimeUtil.formateDuration(time);
            timeState.setText(tString);
          } else {
            timeState.setText("");
          }
          mHandler.sendEmptyMessageDelayed(MSG_REFRESH_CALL_TIME, 1000);
        }
      }
    };
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Must run first, because it creates toucherLayout, params and windowManager, which the
    // listeners below use.
    createToucher();
    toucherLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap brings the in-call screen back and removes the overlay.
        SipInCallActivity.returnToSip(FloatWindowService.this);
        FloatWindowService.this.stopSelf();
      }
    });
    toucherLayout.setOnTouchListener(new View.OnTouchListener() {
      int lastX, lastY;

      private long startTime = 0;
      private long endTime = 0;
      private boolean isclick;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
          isclick = false;
          startTime = System.currentTimeMillis();
          lastX = (int) event.getRawX();
          lastY = (int) event.getRawY();
        } else if (action == MotionEvent.ACTION_MOVE) {
          isclick = true;
          // The window's top-left is set so its centre sits under the finger. At density 2.0, 27.5
          // dp is about 55 px, so a touch at rawX 300 puts params.x near 245.
          params.x = (int) event.getRawX() - UIUtil.dip2px(VideoBoxApplication.getInstance(), 55f / 2);
          params.y = (int) event.getRawY() - UIUtil.dip2px(VideoBoxApplication.getInstance(), 80f / 2) - statusBarHeight;
          windowManager.updateViewLayout(toucherLayout, params);
        } else if (action == MotionEvent.ACTION_UP) {
          endTime = System.currentTimeMillis();
          // Only a press of 100 ms or less returns false on UP, which passes UP to the view so the
          // click listener fires. An 80 ms tap opens the call screen; a 150 ms press or a longer
          // drag is consumed and does not.
          if ((endTime - startTime) > 0.1 * 1000L) {
            isclick = true;
          } else {
            isclick = false;
          }
        }
        return isclick;
      }
    });
    CmmSIPCallManager callMgr = CmmSIPCallManager.getInstance();
    callMgr.addListener(mOnSipCallEventListener);
    initTimeState();
  }

  private void initTimeState() {
    CmmSIPCallManager callMgr = CmmSIPCallManager.getInstance();
    String callID = callMgr.getCurrentCallID();
    CmmSIPCallItem callItem = callMgr.getCallItemByCallID(callID);
    // Otherwise the timer waits for a matching status update from the listener.
    if (callItem != null && (callMgr.isInCall(callItem) || callMgr.isInHold(callItem) || callMgr.isAccepted(callItem))) {
      // we are in call, in hold or accepted
      mHandler.sendEmptyMessage(MSG_REFRESH_CALL_TIME);
    }
  }

  @Override
  public void onDestroy() {
    // imageButton1 is set only after addView succeeded in createToucher, so this shows the window
    // was actually added.
    if (imageButton1 != null) {
      windowManager.removeView(toucherLayout);
    }
    CmmSIPCallManager callMgr = CmmSIPCallManager.getInstance();
    callMgr.removeListener(mOnSipCallEventListener);
    // The listener is removed first so no new tick can be queued; dropping the pending message
    // ends the self-rescheduling loop.
    mHandler.removeMessages(MSG_REFRESH_CALL_TIME);
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    // The system will not recreate this service after killing it.
    return START_NOT_STICKY;
  }

  private void createToucher() {
    //赋值WindowManager&LayoutParams.
    params = new WindowManager.LayoutParams();
    windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
    //设置type.系统提示型窗口，一般都在应用程序窗口之上.
    if (OsUtil.isAtLeastO()) {
      params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    } else {
      params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }
    //设置效果为背景透明.
    params.format = PixelFormat.RGBA_8888;
    //设置flags.不可聚焦.
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    //设置窗口初始停靠位置.
    params.gravity = Gravity.LEFT | Gravity.TOP;
    params.x = 0;
    params.y = 0;
    //设置悬浮窗口长宽数据.
    params.width = UIUtil.dip2px(VideoBoxApplication.getInstance(), WIDTH);
    params.height = UIUtil.dip2px(VideoBoxApplication.getInstance(), HEIGHT);

    LayoutInflater inflater = LayoutInflater.from(getApplication());
    //获取浮动窗口视图所在布局.
    toucherLayout = (RelativeLayout) inflater.inflate(R.layout.zm_sip_float_window, null);
    //添加toucherlayout
    windowManager.addView(toucherLayout, params);
    //主动计算出当前View的宽高信息.
    toucherLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

    //获取状态栏高度.
    int resourceID = getResources().getIdentifier("status_bar_height", "dimen", "android");
    // getIdentifier returns 0 when the dimension does not exist, which leaves statusBarHeight at
    // -1.
    if (resourceID > 0) {
      statusBarHeight = getResources().getDimensionPixelSize(resourceID);
    }

    //浮动窗口按钮.
    imageButton1 = (ImageView) toucherLayout.findViewById(R.id.imageButton1);
    timeState = (TextView) toucherLayout.findViewById(R.id.time);
    setTextMarquee(timeState);
  }

  /**
   * Marquee scrolling runs only on a single-line view that is selected, so a long duration scrolls
   * instead of being cut off.
   */
  public void setTextMarquee(TextView view) {
    if (view != null) {
      view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      view.setSingleLine(true);
      view.setSelected(true);
      view.setFocusable(true);
      view.setFocusableInTouchMode(true);
    }
  }
}
