/*
 * Rounding helper that works through BigDecimal.
 */
package com.galnonor.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值工具
 */
public class NumberUtils {

	/**
	 * 四舍五入到指定小数位数
	 */
	public static double round(double value, int scale) {
		// valueOf uses the double's shortest decimal text, so 2.675 at scale 2 gives 2.68; NaN or
		// infinity throws NumberFormatException.
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
