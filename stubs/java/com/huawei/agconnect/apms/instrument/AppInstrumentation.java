// Stand-in for AGConnect APM's activity instrumentation (com.huawei.agconnect.apms.instrument,
// not the real SDK): marks where each activity phase begins and ends; TraceManager keeps the
// traces.
package com.huawei.agconnect.apms.instrument;

public class AppInstrumentation {

    public static void onActivityCreateEnd() {
        TraceManager.endPhase();
    }

    public static void onActivityStartBegin(String name) {
        TraceManager.beginPhase(name, "start");
    }

    public static void onActivityStartEnd() {
        TraceManager.endPhase();
    }

    public static void onActivityResumeBegin(String name) {
        TraceManager.beginPhase(name, "resume");
    }

    public static void onActivityResumeEnd() {
        TraceManager.endPhase();
    }

    public static void onActivityRestartBegin(String name) {
        TraceManager.beginPhase(name, "restart");
    }

    public static void onActivityRestartEnd() {
        TraceManager.endPhase();
    }
}
