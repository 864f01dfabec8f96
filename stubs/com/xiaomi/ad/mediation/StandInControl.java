// Stand-in for the Xiaomi ad mediation SDK: test hooks that make the next init or load fail.
package com.xiaomi.ad.mediation;

import java.util.LinkedList;

public final class StandInControl {

    private static final LinkedList<MMAdError> LOAD_ERRORS = new LinkedList<MMAdError>();
    private static final LinkedList<Integer> INIT_FAILURES = new LinkedList<Integer>();

    private StandInControl() {
    }

    /** The next banner or template load reports this error instead of an ad (once per call). */
    public static synchronized void failNextLoad(MMAdError error) {
        LOAD_ERRORS.add(error);
    }

    /** The next MiMoNewSdk.init reports onFailed(code) instead of onSuccess() (once per call). */
    public static synchronized void failNextInit(int code) {
        INIT_FAILURES.add(code);
    }

    /** Used by the stand-in loaders: the queued error, or null when the load should fill. */
    public static synchronized MMAdError takeLoadError() {
        return LOAD_ERRORS.poll();
    }

    /** Used by the stand-in init: the queued failure code, or null when init should succeed. */
    public static synchronized Integer takeInitFailure() {
        return INIT_FAILURES.poll();
    }
}
