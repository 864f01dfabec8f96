// Stand-in for the Xiaomi ad mediation SDK: the init config and its builder.
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {

    public static class Builder {

        public Builder setDebug(boolean debug) {
            return this;
        }

        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig();
        }
    }
}
