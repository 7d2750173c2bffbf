/*
 * Gives every TrackInterface method an empty body, so modules override only what they support and
 * any other call does nothing.
 */
package com.sq.track.standard;

import android.content.Context;

import java.util.Map;

public class TrackInterfaceWrapper implements TrackInterface {

    @Override
    public void init(Context context, Map<String, String> map) {

    }

    @Override
    public void track(String event, Map<String, String> params) {

    }

    @Override
    public void performFeature(String function, Map<String, String> params) {

    }

    @Override
    public void release() {

    }
}
