/*
 * Shared key names under which stored settings, such as the loop button state, are saved.
 */
package com.calnerel.entity;

public class SettingKeys {
    public static String loopButtonKey = "LoopButton";
    public static String ringToneCountKey = "RingToneCount";
}
