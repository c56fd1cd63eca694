/*
 * Small static Android UI helpers. They check whether an activity can still be used, whether the
 * caller is on the main thread, find the Activity behind a wrapped Context, read a view's screen
 * position and visibility, detach a view from its parent, move an EditText caret to the end, and
 * add or clear a window's full-screen flag.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

public class UiHelper {

    public static boolean isActivityActive(Activity activity) {
        // True only while the activity is neither finishing nor destroyed; null gives false.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isUiThread() {
        // A thread without a Looper gets null from myLooper(), so it counts as not the UI thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Activity scanForActivity(Context context) {
        // Unwraps nested ContextWrappers until an Activity turns up. An application context, or a
        // chain without an Activity, ends with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int[] getViewPosOnScreen(View view) {
        int[] pos = new int[2];
        // The result is {x, y} of the view's top-left corner in screen pixels.
        view.getLocationOnScreen(pos);
        return pos;
    }

    public static boolean viewVisible(View view) {
        // INVISIBLE and GONE both count as not visible, as does a null view.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void removeViewFromParent(View view) {
        // Does nothing for a null view, a view without a parent, or a parent that is not a
        // ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void setEditTextSelectionToEnd(EditText editText) {
        // Puts the caret after the last character without selecting text; for empty text it is
        // placed at 0.
        editText.setSelection(editText.getText().length());
    }

    public static void setWindowFullScreen(Window window) {
        // setWindowNormal clears the same flag, so the two calls undo each other.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setWindowNormal(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
