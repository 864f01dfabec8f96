package com.android.sns.sdk.ab.entry;

import org.json.JSONObject;

/**
 * One ad network channel of an advert.
 */
public class ChannelEntry {

    private final String channelPosID;
    private final String snsPlacementID;
    private final int channelUseForm;
    private final int channelNewAp;
    private final String channelOldAp;
    private final int ecpm;
    private float tpPerC;

    public ChannelEntry(JSONObject json) {
        channelPosID = json.optString("posId");
        snsPlacementID = json.optString("placementId");
        channelUseForm = json.optInt("useForm");
        channelNewAp = json.optInt("newAp");
        channelOldAp = json.optString("oldAp");
        ecpm = json.optInt("ecpm");
    }

    /**
     * The slot id on the ad network.
     */
    public String getChannelPosID() {
        return channelPosID;
    }

    public String getSNSPlacementID() {
        return snsPlacementID;
    }

    /**
     * 101 banner, 102 interstitial, 103 video interstitial, 104 splash, 105 reward video, 106-109
     * native, 110 template native, 112 float icon.
     */
    public int getChannelUseForm() {
        return channelUseForm;
    }

    public int getChannelNewAp() {
        return channelNewAp;
    }

    public String getChannelOldAp() {
        return channelOldAp;
    }

    /**
     * The channel's configured bid price.
     */
    public int getEcpm() {
        return ecpm;
    }

    public void setTpPerC(float tpPerC) {
        this.tpPerC = tpPerC;
    }
}
