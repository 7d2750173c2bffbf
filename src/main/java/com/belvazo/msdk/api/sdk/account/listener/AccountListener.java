/*
 * Callback that receives a result Bundle, or an error code and message.
 */
package com.belvazo.msdk.api.sdk.account.listener;

import android.os.Bundle;

public interface AccountListener {
    void onSuccess(Bundle result);

    void onFailure(int errorCode, String errorString);
}
