// Stand-in for HMS Core's IAP failure (com.huawei.hms.iap.IapApiException, not the real SDK): an
// ApiException whose status code is an OrderStatusCode.
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
    public IapApiException(Status status) {
        super(status);
    }
}
