/*
 * Turns a stored screen-capture permission result into a MediaProjection and starts or stops
 * screen sharing through whichever share manager is active. If the SDK's customized meeting UI is
 * in use, SDKScreenShareMgr is used; otherwise ScreenShareMgr is used. onCreate starts the share
 * only when a projection was obtained, and onDestroy and onTaskRemoved stop it. The projection
 * sits in a static field so getMediaProjection can reach it without a service reference; it is
 * null before creation and after destruction.
 */
package com.belrozo.videobox.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;

import com.belrozo.videobox.ZMBaseService;
import com.belrozo.videobox.sdk.SDKCustomizedMeetingUIHelper;
import com.belrozo.videobox.sdk.SDKScreenShareMgr;

public class ScreenShareService extends ZMBaseService {
	static MediaProjection mediaProjection;

	public static MediaProjection getMediaProjection() {
		return mediaProjection;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

		Intent intent = null;
		if (SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
			intent = SDKScreenShareMgr.getInstance().getIntent();
		} else {
			intent = ScreenShareMgr.getInstance().getIntent();
		}
		if (intent != null) {
			// The manager's stored Intent is paired with RESULT_OK as the result code; when no
			// Intent was stored, no projection is made and no share starts.
			mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, intent);
			if (mediaProjection != null) {
				// The same manager that supplied the Intent is asked to start, so both calls must
				// keep using the same UI-mode check.
				if (SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
					SDKScreenShareMgr.getInstance().startShare();
				} else {
					ScreenShareMgr.getInstance().startShare();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		if (SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
			SDKScreenShareMgr.getInstance().stopShare();
		} else {
			ScreenShareMgr.getInstance().stopShare();
		}

		super.onDestroy();
		// Passing false drops foreground status but leaves any posted notification in place.
		stopForeground(false);
		mediaProjection = null;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		if (SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
			SDKScreenShareMgr.getInstance().stopShare();
		} else {
			ScreenShareMgr.getInstance().stopShare();
		}
		// stopSelf leads to onDestroy, which calls stopShare again after the call above.
		stopSelf();
	}
}
