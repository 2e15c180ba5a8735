// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: a request
// carries nothing, and every load it is given answers that no ad could be had.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
