// Stand-in for AGConnect APM's trace manager (com.huawei.agconnect.apms.instrument, not the real
// SDK): times each phase of an activity (create, start, resume, restart) and keeps the traces,
// e.g. "com.belvazo.m.TestActivity create 12ms".
package com.huawei.agconnect.apms.instrument;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TraceManager {

    private static final String TAG = "APMS";
    private static final List<String> traces = new ArrayList<String>();
    private static String activityName;
    private static String phase;
    private static long phaseStart;

    /** Starts the trace of an activity with its create phase. */
    public static void startActivityTrace(String name) {
        beginPhase(name, "create");
    }

    static synchronized void beginPhase(String name, String phaseName) {
        activityName = name;
        phase = phaseName;
        phaseStart = SystemClock.elapsedRealtime();
    }

    static synchronized void endPhase() {
        if (phase == null) {
            return;
        }
        String trace = activityName + " " + phase + " " + (SystemClock.elapsedRealtime() - phaseStart) + "ms";
        traces.add(trace);
        phase = null;
        Log.d(TAG, trace);
    }

    /** The traces recorded so far, oldest first. */
    public static synchronized List<String> getTraces() {
        return new ArrayList<String>(traces);
    }
}
