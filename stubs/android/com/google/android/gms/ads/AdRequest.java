// Stand-in for Google Mobile Ads (no served version has this API): every load answers "no fill".
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    // Tells a load's listener "no fill" on the main thread, as the real SDK answers later
    static void noFill(final Listener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(new LoadAdError(ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    interface Listener {
        void onFailed(LoadAdError error);
    }
}
