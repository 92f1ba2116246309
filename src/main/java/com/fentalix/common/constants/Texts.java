/*
 * Holds the title, message and button labels for the prompt shown when the network is off, as
 * mutable static strings.
 */
package com.fentalix.common.constants;

/**
 * 网络提示用的文字。
 */
public final class Texts {
    public static String networkFailTitle = "联网失败";
    public static String networkFailMessage = "你的网络没开，请重新设置网络!";
    public static String settingsText = "设置";
    public static String cancelText = "取消";
}
