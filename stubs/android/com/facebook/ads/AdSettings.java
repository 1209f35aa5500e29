// Stand-in for Facebook Audience Network's settings (an ads service that isn't rebuilt here).
package com.facebook.ads;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
    }
}
