package com.drabefen.manager.Process;

import java.util.ArrayList;

/**
 * process single task
 */
public abstract class ProcessTask {

    /**
     * Life cycle: WAIT until run(), DOING during task(), then SUCCESS or FAIL on completion, or
     * ERROR from error().
     */
    public static final int WAIT = 1;
    public static final int DOING = 2;
    public static final int SUCCESS = 3;
    public static final int FAIL = 4;
    public static final int ERROR = 5;

    private int state = WAIT; // 初始状态

    /**
     * the task must success,if false task success and fail will both call next task
     */
    protected boolean mustSuccess = true;

    /**
     * the task whether need manual complete, true represent the task will not call taskCallback.onComplete automatically
     */
    protected boolean isInterrupt = true;

    /**
     * before task list
     */
    protected ArrayList<ProcessTask> preProcessTasks = new ArrayList<>();

    /**
     * next task list
     */
    protected ArrayList<ProcessTask> nextProcessTasks = new ArrayList<>();

    /**
     * task callback,notice the task info
     */
    protected TaskCallback taskCallback = null;

    /**
     * Defaults: successors require success, and the task must finish by calling complete() itself.
     */
    public ProcessTask() {
        this(true, true);
    }

    public ProcessTask(boolean mustSucess, boolean isInterrupt) {
        this.mustSuccess = mustSucess;
        this.isInterrupt = isInterrupt;
    }

    /**
     * task run
     *
     * @param objects the current task param
     * @return whether the task succeeded
     */
    protected abstract boolean task(Object... objects);

    /**
     * when the task have finished,need invoke this method
     *
     * @param isSuccess the task whether successful
     * @param objects   the current task param
     */
    public void complete(boolean isSuccess, String msg, Object... objects) {
        // Ignored for automatic tasks and unless the state is DOING, so a second call, or one
        // after error(), does nothing. Requires taskCallback, which add() sets.
        if (isInterrupt) {
            if (state == DOING) {
                state = isSuccess ? SUCCESS : FAIL;
                taskCallback.onComplete(this, msg, objects);
            }
        }
    }

    /**
     * when task error,need invoke this method
     */
    public void error(String msg) {
        // Sets ERROR whatever the current state; tasks linked after this one then never pass the
        // check in run().
        state = ERROR;
        taskCallback.onError(this, msg);
    }

    public int getState() {
        return state;
    }

    public TaskCallback getTaskCallback() {
        return taskCallback;
    }

    /**
     * the task notice progress,need invoke this method,then the processController could invoke processCallback
     */
    public void progress(String msg, Object... objects) {
        //only the taskCallback not null and task is doing
        if (state == DOING && null != taskCallback) {
            taskCallback.onProgress(this, msg, objects);
        }
    }

    /**
     * run task
     *
     * @param objects the prev value
     */
    public void run(Object... objects) {
        // Runs only when every predecessor is SUCCESS, or FAIL while this task's mustSuccess is
        // false. Otherwise it returns with the state unchanged, so the last predecessor to finish
        // is the one that starts it.
        for (ProcessTask task : preProcessTasks) {
            switch (task.getState()) {
                case WAIT:
                case DOING:
                case ERROR:
                    return;
                case FAIL:
                    if (mustSuccess) {
                        return;
                    }
            }
        }
        // DOING must be set before task() so that complete() and progress() called from within it
        // are accepted.
        state = DOING;
        boolean isSuccess = task(objects);
        // For manual tasks the return value of task() is ignored, and the state stays DOING until
        // complete() or error().
        if (isInterrupt) { // the task will invoke complete
            return;
        }
        if (isSuccess) {
            state = SUCCESS;
        } else {
            state = FAIL;
        }
        // No objects are passed on, so successors of an automatic task run with an empty argument
        // array.
        taskCallback.onComplete(this, new String());
    }

}
