// Stand-in for HMS Core's kit request (com.huawei.hms.common.internal, not the real SDK): a URI and
// a JSON request that HuaweiApi.doWrite sends to HMS Core; doExecute reads the answer and
// completes the task.
package com.huawei.hms.common.internal;

import com.huawei.hmf.tasks.TaskCompletionSource;

public abstract class TaskApiCall<ClientT extends AnyClient, ResultT> {

    private final String uri;
    private final String requestJson;

    /**
     * transactionId is dropped here; the real TaskApiCall keeps it for getTransactionId.
     */
    public TaskApiCall(String uri, String requestJson, String transactionId) {
        this.uri = uri;
        this.requestJson = requestJson;
    }

    public abstract void doExecute(ClientT client, ResponseErrorCode responseErrorCode, String body, TaskCompletionSource<ResultT> taskCompletionSource);

    public int getMinApkVersion() {
        return 30000000;
    }

    public String getUri() {
        return uri;
    }

    public String getRequestJson() {
        return requestJson;
    }
}
