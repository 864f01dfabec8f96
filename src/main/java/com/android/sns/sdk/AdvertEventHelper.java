/*
 * Turns ad entries into keys and routes show and close statuses to EventDispatcher. buildAdvertKey
 * combines a zero-padded ID and the exposure style with a short hash of the entry's channels and
 * the current time. handleReturnCallback first maps the entry's numeric exposure style to a "2xx"
 * style code through exposureStyleOf. It then fires follow-up events for styles 205 and 203, and
 * it always notifies listeners with that code and the status.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.base.msg.MessageTranslator;

import java.util.Iterator;

public class AdvertEventHelper {

    public static final String STYLE_1 = "1";

    public static final String STYLE_2 = "2";

    public static final String STYLE_3 = "3";

    public static final String STYLE_4 = "4";

    public static final String STYLE_5 = "5";
    public static final String STYLE_6 = "6";
    public static final String STYLE_7 = "7";
    /**
     * These codes are what exposureStyleOf produces and what notifyEvent receives; the public
     * STYLE_1 to STYLE_7 values are separate.
     */
    private static final String STYLE_200 = "200";
    private static final String STYLE_201 = "201";
    private static final String STYLE_202 = "202";
    private static final String STYLE_203 = "203";
    private static final String STYLE_204 = "204";
    private static final String STYLE_205 = "205";
    private static final String STYLE_210 = "210";
    /**
     * For ID 12 with exposure style 3, the key starts "00123" and ends with the hash. It returns
     * null for a null entry.
     */
    public static String buildAdvertKey(AdvertEntry advertEntry) {
        StringBuilder builder = new StringBuilder();
        StringBuilder dBuilder = new StringBuilder();
        if(advertEntry != null) {
            // The ID goes through Integer.valueOf, so it must parse as an integer for %04d to
            // accept it.
            builder.append(String.format("%04d", Integer.valueOf(advertEntry.getID()))).append(advertEntry.getExposureStyle());
            dBuilder.append(String.format("%04d", Integer.valueOf(advertEntry.getID()))).append(advertEntry.getExposureStyle()).append("|");
            if(advertEntry.getChannelList() != null && advertEntry.getChannelList().size() > 0){
                Iterator<ChannelEntry> channelEntryIterator = advertEntry.getChannelList().iterator();
                while (channelEntryIterator.hasNext()){
                    ChannelEntry channelEntry = channelEntryIterator.next();
                    dBuilder.append(channelEntry.getChannelPosID()).append("_").append(channelEntry.getChannelOldAp()).append("|");
                }
            }
            // The millisecond timestamp makes the hashed text differ between calls, so the same
            // entry gets a new key each time.
            dBuilder.append(System.currentTimeMillis());
           return builder.append(CryptoUtil.md5Short(dBuilder.toString())).toString();
        }
        return null;
    }

    /**
     * For style 205 (exposure 4), status "5" dispatches the entry ID and status "3" dispatches the
     * resume-game message. For style 203 (exposure 3), only status "3" dispatches the entry ID.
     * notifyEvent still runs for every non-null entry.
     */
    public static void handleReturnCallback(String status, AdvertEntry entry){
       if(entry != null) {
           String advertStyle = exposureStyleOf(entry.getExposureStyle());

           if (advertStyle.equalsIgnoreCase(STYLE_205)) {
               if (status.equalsIgnoreCase("5")) {
                   EventDispatcher.getInstance().dispatchEvent(entry.getID());
               }
               if (status.equalsIgnoreCase("3")) {
                   EventDispatcher.getInstance().dispatchEvent(MessageTranslator.DefiniteMsg.SDK_RESUME_GAME.getMessageID());
               }
           }

           if (advertStyle.equalsIgnoreCase(STYLE_203) && status.equalsIgnoreCase("3")) {
               EventDispatcher.getInstance().dispatchEvent(entry.getID());
           }

           EventDispatcher.getInstance().notifyEvent(entry.getID(), advertStyle, status);
       }
    }

    /**
     * Exposure styles 2 and 6 both give "201", while 5 and any unlisted value fall back to "200".
     * For example, 4 gives "205".
     */
    private static String exposureStyleOf(int style){

        String styleStr = STYLE_200;
        switch (style) {
            case 1:
                styleStr = STYLE_202;
                break;
            case 2:
                styleStr = STYLE_201;
                break;
            case 3:
                styleStr = STYLE_203;
                break;
            case 4:
                styleStr = STYLE_205;
                break;
            case 6:
                styleStr = STYLE_201;
                break;
            case 7:
                styleStr = STYLE_210;
                break;
            default:
                styleStr = STYLE_200;
                break;
        }

        return styleStr;
    }
}
