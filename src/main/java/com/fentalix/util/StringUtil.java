package com.fentalix.util;

/**
 * 字符串处理类
 */
public final class StringUtil {
	/**
	 * 将字符串开头一部分删去
	 * 
	 * @param line
	 *            字符串
	 * @param bgNum
	 *            开始位置
	 * @return 结果
	 */
	public static String removePrefix(String line, int bgNum) {
		StringBuffer sb = new StringBuffer(line);
		// The start index is always 0, so the first bgNum characters are dropped, e.g. ("abcdef",
		// 2) gives "cdef".
		sb.delete(bgNum - bgNum, bgNum);
		return sb.toString();
	}
}
