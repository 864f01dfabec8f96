package com.android.sns.sdk.ab.entry;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide holder of what the server answered: the config, the pre-config and the agreement
 * texts, plus the SDK-init-done flag.
 */
public class GlobalEntryHolder {

    private volatile SDKResponseEntry responseCache;
    private volatile PreConfigEntry preConfig;
    private volatile boolean sdkInitDone;
    private final ConcurrentHashMap<String, String> laws = new ConcurrentHashMap<>();

    private static final GlobalEntryHolder INSTANCE = new GlobalEntryHolder();

    private GlobalEntryHolder() {
    }

    public static GlobalEntryHolder getInstance() {
        return INSTANCE;
    }

    public SDKResponseEntry getResponseCache() {
        return responseCache;
    }

    public void setResponseCache(SDKResponseEntry responseCache) {
        this.responseCache = responseCache;
    }

    public void cachePreConfig(PreConfigEntry preConfig) {
        this.preConfig = preConfig;
    }

    /**
     * 1 when the pre-config says a third-party login is in use.
     */
    public int useThirdLogin() {
        PreConfigEntry entry = preConfig;
        if (entry == null || entry.getPreConfig() == null) {
            return 0;
        }
        return entry.getPreConfig().optInt("thirdLogin");
    }

    /**
     * The agreement text of a protocol name, null until fetched.
     */
    public String getLaw(String name) {
        return laws.get(name);
    }

    public void putLaw(String name, String text) {
        laws.put(name, text);
    }

    public boolean isSdkInitDone() {
        return sdkInitDone;
    }

    public void setSdkInitDone(boolean sdkInitDone) {
        this.sdkInitDone = sdkInitDone;
    }
}
