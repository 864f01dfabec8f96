package com.android.sns.sdk;

/**
 * Whether the Xiaomi ad SDK is initialised; the adapters load nothing until it is.
 */
public class AdInitState {

    private static final AdInitState INSTANCE = new AdInitState();

    private volatile boolean ready;

    private AdInitState() {
    }

    public static AdInitState getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
