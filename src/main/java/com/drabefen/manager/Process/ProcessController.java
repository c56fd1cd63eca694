package com.drabefen.manager.Process;


import java.util.HashMap;
import java.util.Map;

/**
 * process controller
 */
public class ProcessController implements TaskCallback {

    /**
     * Reserved name of the built-in start task. add() rejects it, but link() accepts it as a
     * previous task name, so the first real tasks can hang off it.
     */
    public static final String BEGIN_TASK = "beginTask";

    /**
     * process task list
     */
    Map<String, ProcessTask> processTaskMap = new HashMap<>();

    /**
     * process callback
     */
    ProcessCallback processCallback = null;

    /**
     * begin task, an empty task
     */
    ProcessTask beginTask = new ProcessTask(false, false) {
        @Override
        public boolean task(Object... objects) {
            // The begin task never passes through add(), so its callback is set here, inside
            // task(), before run() calls onComplete on it.
            taskCallback = ProcessController.this;
            return true;
        }
    };

    public ProcessController() {
        // Registered up front so that link(BEGIN_TASK, name) can find it.
        processTaskMap.put(BEGIN_TASK, beginTask);
    }

    /**
     * callback caller
     *
     * @param task the task info
     * @param msg the callback message
     * @param objects the callback data
     */
    private void callback(ProcessTask task, String msg, Object... objects) {
        if (null == processCallback) {
            return;
        }
        String taskName = null;
        // Reverse lookup by scanning the map. A task registered under no name is never reported;
        // one registered under two names is reported under whichever name HashMap yields first.
        for (String key : processTaskMap.keySet()) {
            if (processTaskMap.get(key).equals(task)) {
                taskName = key;
                break;
            }
        }
        if (null == taskName || null == processCallback) {
            return;
        }
        // WAIT and DOING states report nothing, and onFail receives no data objects.
        if (task.getState() == ProcessTask.SUCCESS) { // 任务处理成功
            processCallback.onSuccess(taskName, task, msg, objects);
        }
        if (task.getState() == ProcessTask.FAIL
                || task.getState() == ProcessTask.ERROR) { // 任务处理失败
            processCallback.onFail(taskName, task, msg);
        }
    }

    /**
     * add task to process task
     *
     * @param taskName the task name
     * @param task the task
     */
    public ProcessController add(String taskName, ProcessTask task) {
        if (BEGIN_TASK.equals(taskName)) {
            throw new IllegalArgumentException("reserved task name: " + BEGIN_TASK);
        }
        // Without this, the task's complete(), error() and run() would have no controller to
        // report to.
        task.taskCallback = this;
        processTaskMap.put(taskName, task);
        return this;
    }

    /**
     * link to task
     *
     * @param taskName the task name
     * @param task the task
     * @param previousTaskName the previous task name
     */
    public ProcessController addAndLink(String taskName, ProcessTask task, String previousTaskName) {
        // add() must come first because link() looks up both names.
        add(taskName, task);
        link(previousTaskName, taskName);
        return this;
    }

    /**
     * previous link to next
     *
     * @param previousTaskName the previous task name
     * @param nextTaskName     the next task name
     */
    public ProcessController link(String previousTaskName, String nextTaskName) {
        // Both names must already be registered; otherwise nothing is linked and
        // NullPointerException is thrown. Linking the same pair twice makes the next task run
        // twice.
        ProcessTask previousProcessTask = processTaskMap.get(previousTaskName);
        ProcessTask nextProcessTask = processTaskMap.get(nextTaskName);
        if (null == previousProcessTask || null == nextProcessTask) {
            throw new NullPointerException();
        }
        previousProcessTask.nextProcessTasks.add(nextProcessTask);
        nextProcessTask.preProcessTasks.add(previousProcessTask);
        return this;
    }

    @Override
    public void onComplete(ProcessTask task, String msg, Object... objects) {
        callback(task, msg, objects);
        // A FAIL state stops the chain only when the finished task is mustSuccess. ERROR never
        // arrives here, because error() goes through onError.
        if (task.mustSuccess && task.getState() == ProcessTask.FAIL) {
            return;
        }
        // Successors run synchronously on this thread, in link order, and each receives the
        // finished task's objects.
        for (ProcessTask nextProcessTask : task.nextProcessTasks) {
            nextProcessTask.run(objects);
        }
    }

    @Override
    public void onError(ProcessTask task, String msg) {
        // Reports only; successors of an errored task are not started.
        callback(task, msg);
    }

    @Override
    public void onProgress(ProcessTask task, String msg, Object... objects) {
        if (null == processCallback) {
            return;
        }
        String taskName = null;
        for (String key : processTaskMap.keySet()) {
            if (processTaskMap.get(key).equals(task)) {
                taskName = key;
                break;
            }
        }
        if (null == taskName) {
            return;
        }
        if (null != processCallback && null != processCallback) {
            processCallback.onProgress(taskName, task, msg, objects);
        }
    }

    /**
     * begin process
     */
    public void start(ProcessCallback callback) {
        processCallback = callback;
        // The begin task receives a one-element array holding null. Being an automatic task, it
        // completes with no objects, so its successors run with an empty argument array. Task
        // states are not reset here.
        beginTask.run(new Object[1]);
    }

    /**
     * process callback
     */
    public interface ProcessCallback {
        /**
         * on task process success
         *
         * @param taskName the task name
         * @param task the task
         * @param msg the message
         * @param objects the callback data
         */
        void onSuccess(String taskName, ProcessTask task, String msg, Object... objects);

        /**
         * on task process fail or error
         *
         * @param taskName the task name
         * @param task the task
         * @param msg the message
         */
        void onFail(String taskName, ProcessTask task, String msg);

        /**
         * on task process progress
         *
         * @param taskName the task name
         * @param task the task
         * @param msg the stage message
         * @param objects the callback data
         */
        void onProgress(String taskName, ProcessTask task, String msg, Object... objects);
    }

}
