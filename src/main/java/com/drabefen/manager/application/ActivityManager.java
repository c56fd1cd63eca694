/*
 * Keeps one shared stack of weak references to activities so other code can find, finish or count
 * open screens without keeping them in memory. Entries are pushed by addActivity and taken out by
 * removeActivity or by the finish and kill methods; lookups walk from the bottom (oldest) to the
 * top (newest). The stack is only created by the first non-null addActivity, so the methods that
 * use it directly expect that call to have happened first.
 */
package com.drabefen.manager.application;

import android.app.Activity;
import android.util.Log;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Stack;

public class ActivityManager {

    private static final String TAG = "ActivityManager";
    private static ActivityManager instance;
    /**
     * The last element is the most recently added activity; entries whose activity was
     * garbage-collected stay until finishAllActivity or killActivity walks past them.
     */
    private Stack<WeakReference<Activity>> myActivityStack;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        // Created on the first call and reused by every later call.
        if (null == instance) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * addActivity
     * @param activity weakActivity
     */
    public void addActivity(WeakReference<Activity> activity) {

        // A null reference is ignored, so the stack never holds null entries.
        if (null == activity) {
            return;
        }
        if (null == myActivityStack) {
            myActivityStack = new Stack<WeakReference<Activity>>();
        }
        myActivityStack.add(activity);
        Log.i(TAG, "addActivity() " + activity.toString());
    }

    /**
     * finishAllActivity
     */
    public void finishAllActivity() {
        try {
            // Every entry is removed, live or cleared, so the stack ends up empty; live activities
            // are finished first.
            for (ListIterator<WeakReference<Activity>> it = myActivityStack.listIterator(); it
                    .hasNext();) {
                Activity activity = it.next().get();
                if (null != activity) {
                    activity.finish();
                }
                it.remove();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * finishAll then exit
     */
    public void finishAllActivityAndExit() {
        // Activities are finished before the process ends, so each gets its finish call.
        finishAllActivity();
        System.exit(0);
    }

    /**
     * getActivityByClass
     *
     * @param cls cls
     * @return result
     */
    public Activity getActivityByClass(Class<?> cls) {
        // Searches bottom to top, so the oldest live match is returned; Class.equals needs the
        // exact class, so a subclass instance does not match.
        for (WeakReference<Activity> activity : myActivityStack) {
            Activity target = activity.get();
            if (null != target && target.getClass().equals(cls)) {
                return target;
            }
        }
        return null;
    }

    /**
     * getTopActivity
     *
     * @return result
     */
    public Activity getTopActivity() {
        Activity activity = null;
        try {
            // An empty stack throws NoSuchElementException, which is logged and gives null; a
            // cleared top reference also gives null.
            activity = myActivityStack.lastElement().get();
        } catch (NoSuchElementException e) {
            Logger.error(TAG, e.getMessage());
        }
        if (null == activity) {
            return null;
        } else {
            return myActivityStack.lastElement().get();
        }
    }

    /**
     * hasActiveActivity
     *
     * @return result
     */
    public boolean hasActiveActivity() {
        boolean result = false;
        try {
            // An empty stack answers false at once; any exception while walking also counts as no
            // active activity.
            if (!myActivityStack.listIterator().hasNext()) {
                return false;
            }
            for (ListIterator<WeakReference<Activity>> it = myActivityStack.listIterator(); it
                    .hasNext();) {
                Activity activity = it.next().get();
                if (UiHelper.isActivityActive(activity)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * killActivity
     * @param activity activity
     */
    public void killActivity(Activity activity) {
        try {
            for (Iterator<WeakReference<Activity>> it = myActivityStack.iterator(); it
                    .hasNext();) {
                Activity temp = it.next().get();
                if (null == temp) {
                    it.remove();
                    continue;
                }
                // Matches the instance itself, so another activity of the same class stays.
                // Cleared references met before the match are purged; those above it are kept.
                if (temp == activity) {
                    it.remove();
                    temp.finish();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * killAllActivityExceptOne
     * @param cls class
     */
    @SuppressWarnings("rawtypes")
    public void killAllActivityExceptOne(Class cls) {
        try {
            // Walks from the bottom, killing activities until it reaches the first one of class
            // cls; that one and everything above it stay. Example: stack [A, B, C, B] with cls B
            // kills A, steps back to index 0, finds B there and stops, leaving [B, C, B].
            for (int i = 0; i < myActivityStack.size(); i++) {
                Activity activity = myActivityStack.get(i).get();
                if (activity.getClass().equals(cls)) {
                    break;
                }
                if (null != myActivityStack.get(i)) {
                    killActivity(activity);
                    // the killed entry was removed from the stack, so stay at this index
                    i--;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * killTopActivity
     */
    public void killTopActivity() {
        try {
            // The top entry's activity goes to killActivity, which finds it by identity; an empty
            // stack throws here and is only logged.
            Activity activity = myActivityStack.lastElement().get();
            killActivity(activity);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * removeActivity
     * @param activity activity
     */
    public void removeActivity(WeakReference<Activity> activity) {
        // WeakReference does not override equals, so removal needs the same reference object that
        // was passed to addActivity.
        Log.i(TAG, "removeActivity() " + activity.get().getClass().getSimpleName());
        if (null != myActivityStack) {
            myActivityStack.remove(activity);
        }
    }

    /**
     * @return size
     */
    public int stackSize() {
        // The count includes cleared references that have not been purged yet.
        return myActivityStack.size();
    }

}
