package com.android.sns.sdk;

/**
 * Listener of an AdvertStrategyBase: onTrigger when the strategy fires, onCancel when it has
 * reached its count.
 */
public interface ClipboardListener {

    /**
     * The handler must call event.onComplete(tag) once the trigger is handled.
     */
    void onTrigger(Event event);

    void onCancel();

    /**
     * Completion handle of one trigger.
     */
    interface Event {
        void onComplete(String tag);
    }
}
