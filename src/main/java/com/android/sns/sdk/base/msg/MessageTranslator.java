/*
 * Maps the id strings the game sends to DefiniteMsg constants and wraps each incoming id and its
 * Bundle in a GameMessage subclass chosen by the id's kind. translate finds the constant with
 * toDefiniteMsg, a linear scan of the enum. An unknown id becomes a plain GameMessage. A known id
 * becomes a reward video, advert state, advert action or plain message, and any other known id
 * falls to the default: a shown advert.
 */
package com.android.sns.sdk.base.msg;

import android.os.Bundle;

import com.android.sns.sdk.GameMessage;

/**
 * Knows the message ids the game sends and turns an incoming id into a typed GameMessage.
 */
public class MessageTranslator {

    /**
     * Each constant carries the exact id the game sends, and every id in the list is distinct, so
     * a lookup matches at most one constant. Pairs such as 105/121 and 107/120 are separate
     * constants, but translate treats both members of each pair alike, since both reach the
     * default branch.
     */
    public enum DefiniteMsg {
        TOP_BANNER_ON("104"),
        BOTTOM_BANNER_ON("126"),
        INTERSTITIAL_GAME_PAUSE_105("105"),
        INTERSTITIAL_GAME_PAUSE_121("121"),
        INTERSTITIAL_MAIN_SCENE_107("107"),
        INTERSTITIAL_MAIN_SCENE_120("120"),
        INTERSTITIAL_SCENE_PASS("130"),
        INTERSTITIAL_SCENE_PASS_FAIL("131"),
        INTERSTITIAL_LOADING_SCENE("132"),
        INTERSTITIAL_SELECT_SCENE("133"),
        INTERSTITIAL_GIVE_UP_REBORN("134"),
        INTERSTITIAL_GAME_SUMMARY("135"),
        INTERSTITIAL_CANCEL_PAYMENT("136"),
        INTERSTITIAL_NEXT_SCENE("137"),
        INTERSTITIAL_EXIT_GAME("138"),
        INTERSTITIAL_RESERVE_01("141"),
        INTERSTITIAL_RESERVE_02("142"),
        INTERSTITIAL_RESERVE_03("143"),
        SEC_50_INTERSTITIAL("150"),
        SEC_50_REWARD_VIDEO("151"),
        SEC_SPLASH("160"),
        FIRST_SPLASH("161"),
        SPLASH_IN_GAMING("162"),
        INVISIBLE_POSTER_VIEW("170"),
        INVISIBLE_BANNER_VIEW("171"),
        CLOSE_NATIVE_FRAME_ADVERT("172"),
        GET_AND_RE("173"),
        U3D_CTRL_POSTER_CLICK("174"),
        U3D_CTRL_POSTER_CLOSE("175"),
        SDK_RESUME_GAME("180"),
        CHANNEL_LOGIN("500"),
        MORE_RECOMMEND_GAME("501"),
        NOT_GAME_CENTER_START("502"),
        LINK_STORE_COMMENT("503"),
        TOAST_FULL_STAR_COMMENT("504"),
        APP_RECOMMEND_BTN_ID("505"),
        EXIT_GAME("506"),
        VISIBLE_GAME_AGE_GRADE_ICON("507"),
        RETURN_FORM_FIRST_SCENE("1007"),
        RETURN_FORM_NORMAL_SCENE("1008");

        private final String messageID;

        DefiniteMsg(String messageID) {
            this.messageID = messageID;
        }

        public String getMessageID() {
            return messageID;
        }
    }

    /**
     * A message that shows an advert.
     */
    public static class AdvertMessage extends GameMessage {
        public AdvertMessage(String key, Bundle bundle) {
            super(key, bundle);
        }
    }

    /**
     * A message that shows a reward video.
     */
    public static class VideoAdvertMessage extends GameMessage {
        public VideoAdvertMessage(String key, Bundle bundle) {
            super(key, bundle);
        }
    }

    /**
     * A message that changes or queries an advert's state.
     */
    public static class AdvertStateMessage extends GameMessage {
        public AdvertStateMessage(String key, Bundle bundle) {
            super(key, bundle);
        }
    }

    /**
     * A message about the game's own advert controls (its poster).
     */
    public static class AdvertActionMessage extends GameMessage {
        public AdvertActionMessage(String key, Bundle bundle) {
            super(key, bundle);
        }
    }

    /**
     * A null or unlisted key gives false, because equalsIgnoreCase(null) is false for every
     * constant.
     */
    public static boolean isDefiniteMsg(String key) {
        return toDefiniteMsg(key) != null;
    }

    /**
     * The known message with this id, null for an unknown id.
     */
    public static DefiniteMsg toDefiniteMsg(String key) {
        // values() returns a fresh array on each call, so every lookup scans all 40 constants in
        // declaration order and returns on the first match.
        for (DefiniteMsg msg : DefiniteMsg.values()) {
            // Case-insensitive comparison changes nothing for these all-digit ids. An id with
            // spaces around it, such as " 104", does not match.
            if (msg.getMessageID().equalsIgnoreCase(key)) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Advert ids become typed messages of their kind; every other id a plain GameMessage.
     */
    public static GameMessage translate(String key, Bundle bundle) {
        DefiniteMsg msg = toDefiniteMsg(key);
        if (msg == null) {
            return new GameMessage(key, bundle);
        }
        // Worked cases: "151" gives VideoAdvertMessage, "173" gives AdvertStateMessage, "174"
        // gives AdvertActionMessage, "507" gives plain GameMessage and "104" falls to the default
        // AdvertMessage.
        switch (msg) {
            case SEC_50_REWARD_VIDEO:
                return new VideoAdvertMessage(key, bundle);
            case INVISIBLE_POSTER_VIEW:
            case INVISIBLE_BANNER_VIEW:
            case CLOSE_NATIVE_FRAME_ADVERT:
            case GET_AND_RE:
                return new AdvertStateMessage(key, bundle);
            case U3D_CTRL_POSTER_CLICK:
            case U3D_CTRL_POSTER_CLOSE:
                return new AdvertActionMessage(key, bundle);
            // These ids are known but are not adverts, so they get the same plain type as unknown
            // ids. Only isDefiniteMsg tells the two apart.
            case SDK_RESUME_GAME:
            case CHANNEL_LOGIN:
            case MORE_RECOMMEND_GAME:
            case NOT_GAME_CENTER_START:
            case LINK_STORE_COMMENT:
            case TOAST_FULL_STAR_COMMENT:
            case APP_RECOMMEND_BTN_ID:
            case EXIT_GAME:
            case VISIBLE_GAME_AGE_GRADE_ICON:
            case RETURN_FORM_FIRST_SCENE:
            case RETURN_FORM_NORMAL_SCENE:
                return new GameMessage(key, bundle);
            // Every constant not listed above lands here: the banner, interstitial and splash ids
            // and SEC_50_INTERSTITIAL. A constant added to the enum without a case becomes an
            // AdvertMessage.
            default:
                return new AdvertMessage(key, bundle);
        }
    }
}
