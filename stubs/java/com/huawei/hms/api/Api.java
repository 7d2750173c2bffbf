// Stand-in for HMS Core's API descriptor (com.huawei.hms.api.Api, not the real SDK): names an HMS
// API a client uses.
package com.huawei.hms.api;

public class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
        }
    }

    private final String apiName;

    public Api(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }
}
