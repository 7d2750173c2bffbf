// Stand-in for HMS's task library (com.huawei.hmf.tasks, not the real SDK): called by Task on the main thread.
package com.huawei.hmf.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
