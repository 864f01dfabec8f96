package com.android.sns.sdk;

import android.os.Bundle;

import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.base.util.StringUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bus between the game and the SDK. The game sends its messages in through sendGameMessage;
 * SDK events go out to the game's AdMessageListener.
 */
public class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final List<MessageHandler> handlers = new CopyOnWriteArrayList<>();

    private volatile AdMessageListener messageListener;

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(MessageHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void setMessageListener(AdMessageListener listener) {
        this.messageListener = listener;
    }

    /**
     * The first handler, in registration order, that accepts the message handles it and gives
     * the answer. When none accepts it, the message is a query: the first non-empty answer of
     * any handler is returned. "" when nobody answers.
     */
    public String sendGameMessage(String messageId, Bundle bundle) {
        GameMessage message = MessageTranslator.translate(messageId, bundle);
        for (MessageHandler handler : handlers) {
            if (handler.accept(message)) {
                handler.handle(new AdvertParams(message));
                return handler.getCallbackInfo(message);
            }
        }
        for (MessageHandler handler : handlers) {
            String info = handler.getCallbackInfo(message);
            if (StringUtil.isNotEmptyString(info)) {
                return info;
            }
        }
        return "";
    }

    /**
     * Tells the game that the advert or SDK event with this id happened.
     */
    public void dispatchEvent(String messageId) {
        AdMessageListener listener = messageListener;
        if (listener != null) {
            listener.onEvent(messageId);
        }
    }

    public void dispatch(String event, String data) {
        AdMessageListener listener = messageListener;
        if (listener != null) {
            listener.onEventData(event, data);
        }
    }

    /**
     * Reports an advert's status to the game as "id,style,status".
     */
    public void notifyEvent(String advertId, String style, String status) {
        AdMessageListener listener = messageListener;
        if (listener != null) {
            listener.onMessage(advertId + "," + style + "," + status);
        }
    }
}
