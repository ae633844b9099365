// Stand-in for the AdMob SDK's AdRequest: a request carries nothing that this stand-in reads.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Ignores the agent, unlike AdMob.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
