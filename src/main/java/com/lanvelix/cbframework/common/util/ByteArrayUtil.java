package com.lanvelix.cbframework.common.util;

public final class ByteArrayUtil {
	/**
	 * 判断两个byte数组是否存在头部或尾部匹配（按较短数组的长度比较）。<br />
	 * 例如：<br />
	 * array0: {0x11, 0x22, 0x33, 0x44}, array1: {0x11, 0x22}，则array0和array1都有前缀{0x11, 0x22}，匹配成功。<br />
	 * array0: {0x11, 0x22, 0x33}, array1: {0x22, 0x33}，则array0和array1都有后缀{0x22, 0x33}，匹配成功。<br />
	 * array0: {0x11, 0x22, 0x33, 0x44}, array1: {0x11, 0x22, 0x33, 0x44}，则array0和array1完全一致，匹配成功。<br />
	 * 其它情况为匹配失败。<br />
	 * @param arrayA byte数组
	 * @param arrayB byte数组
	 * @return true or false
	 */
	public static boolean matchesEdges(byte[] arrayA, byte[] arrayB) {
		int min = Math.min(arrayA.length, arrayB.length);
		// 先比较尾部
		boolean tailMatch = true;
		for (int i = 0; i < min; i++) {
			if (arrayA[arrayA.length - i - 1] != arrayB[arrayB.length - i - 1]) {
				tailMatch = false;
				break;
			}
		}
		if (tailMatch) {
			return true;
		}
		// 尾部不匹配时比较头部
		for (int i = 0; i < min; i++) {
			if (arrayA[i] != arrayB[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 比较两个字节数组的大小。<br />
	 * @param arrayA 字节数组
	 * @param arrayB 字节数组
	 * @return 如果arrayA小arrayB则返回负数，arrayA大于arrayB则返回正数，其它返回0。<br />
	 * 如果arrayA为null而arrayB非null则返回负数的最大值，arrayA非null而arrayB为null返回正数的最大值，其它返回0。
	 */
	public static int compareBytes(byte[] arrayA, byte[] arrayB) {
		if (arrayA == null && arrayB == null) {
			return 0;
		} else if (arrayB == null) {
			return Integer.MAX_VALUE;
		} else if (arrayA == null) {
			return Integer.MIN_VALUE;
		} else {
			int min = Math.min(arrayA.length, arrayB.length);
			int delta = 0;
			for (int i = 0; i < min; i++) {
				if (arrayA[i] != arrayB[i]) {
					delta = arrayA[i] - arrayB[i];
					break;
				}
			}
			if (delta == 0) {
				delta = arrayA.length - arrayB.length;
			}
			return delta;
		}
	}
}
