// Stand-in for HMS's task library (com.huawei.hmf.tasks, not the real SDK): the producer side of
// a Task; the first of setResult/setException completes it, later calls are ignored.
package com.huawei.hmf.tasks;

public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<TResult>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null, false);
    }

    public void setException(Exception exception) {
        task.complete(null, exception, false);
    }
}
