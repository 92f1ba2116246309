/*
 * Gives the frame count of each animation group, indexed by group; here there is one group of 23.
 */
package com.fentalix.common.constants;

/**
 * 宠物动画每组的帧数。
 */
public final class FrameCounts {
    public static final Integer[] frameCounts = new Integer[] {23};
}
