/*
 * Turns tilt readings from an OrientationEventListener into portrait, landscape or reverse
 * landscape. The given listener is called only when the result differs from savedOrientation.
 * Starting again replaces the previous sensor listener, and the saved orientation survives a stop
 * and a start.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.drabefen.manager.application.BaseApplication;

/** Watches the device's tilt and reports the screen orientation (ActivityInfo.SCREEN_ORIENTATION_*) it calls for. */
public class ScreenSwitchHelper {
    private OrientationEventListener sensorListener;
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public interface OrientationListener {
        void onOrientationChanged(int screenOrientation);
    }

    public void startScreenSwitchListener(final OrientationListener listener) {
        stopScreenSwitchListener();
        sensorListener = new OrientationEventListener(BaseApplication.getContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                int orientation;
                // The gaps between the three bands (about 30–60, 120–240 and 300–330 degrees)
                // leave the value unchanged, so a device held near a boundary does not flip back
                // and forth. For example, 270 gives landscape and 45 keeps the previous value.
                if (degrees > 330 || degrees < 30) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (degrees > 240 && degrees < 300) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (degrees > 60 && degrees < 120) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    return;
                }
                if (orientation != savedOrientation) {
                    savedOrientation = orientation;
                    listener.onOrientationChanged(orientation);
                }
            }
        };
        // Without orientation detection the listener is created but never enabled, so no callback
        // ever comes.
        if (sensorListener.canDetectOrientation()) {
            sensorListener.enable();
        }
    }

    public void stopScreenSwitchListener() {
        if (sensorListener != null) {
            sensorListener.disable();
            sensorListener = null;
        }
    }

    public int getSavedOrientation() {
        return savedOrientation;
    }
}
