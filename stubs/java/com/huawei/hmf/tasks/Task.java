// Stand-in for HMS's task library (com.huawei.hmf.tasks, not the real SDK): the result of an
// asynchronous call. Completes once (through TaskCompletionSource); every listener, added before
// or after completion, is called once on the main thread.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes once. Listeners added before then wait in pending and are posted together on
 * completion, while later ones are posted at once, all to the main looper. Unlike the HMS library,
 * this stub has no getResult or getException, so a complete listener can only ask isSuccessful.
 */
public class Task<TResult> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<Runnable>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<TResult> listener) {
        return addListener(new Runnable() {
            @Override
            public void run() {
                if (isSuccessful()) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return addListener(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    listener.onFailure(exception);
                }
            }
        });
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        return addListener(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    public Task<TResult> addOnCanceledListener(final OnCanceledListener listener) {
        return addListener(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    listener.onCanceled();
                }
            }
        });
    }

    public synchronized boolean isSuccessful() {
        return complete && !canceled && exception == null;
    }

    private Task<TResult> addListener(Runnable call) {
        synchronized (this) {
            if (!complete) {
                pending.add(call);
                return this;
            }
        }
        handler.post(call);
        return this;
    }

    /** Completes the task once; false if it was already complete. */
    synchronized boolean complete(TResult result, Exception exception, boolean canceled) {
        if (complete) {
            return false;
        }
        this.complete = true;
        this.result = result;
        this.exception = exception;
        this.canceled = canceled;
        for (Runnable call : pending) {
            handler.post(call);
        }
        pending.clear();
        return true;
    }
}
