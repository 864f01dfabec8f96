/*
 * Callback interface that delivers event messages, optionally together with a data string.
 */
package com.android.sns.sdk;

public interface AdMessageListener
{
    void onMessage(String eventMsg);

    void onEvent(String eventMsg);

    void onEventData(String eventMsg, String data);

}
