/*
 * Performs float arithmetic through BigDecimal built from each operand's decimal text, so results
 * follow the printed values rather than the binary float expansions.
 */
package com.belvilor.smartpark.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class FloatMath {

	/**
	 * 除法运算，保留1位小数
	 */
	public static float divideFloat(float num1, float num2) {

		// Float.toString gives 0.1f as "0.1", not its long binary expansion.
		BigDecimal b1 = new BigDecimal(Float.toString(num1));
		BigDecimal b2 = new BigDecimal(Float.toString(num2));
		// Keeps one decimal place and rounds ties toward zero: 1/4 = 0.25 gives 0.2, and 2/3 gives
		// 0.7. A zero divisor throws ArithmeticException.
		return b1.divide(b2, 1, RoundingMode.HALF_DOWN).floatValue();
	}

	/**
	 * 乘法运算
	 */
	public static float multiplyFloat(float num1, float num2) {

		BigDecimal b1 = new BigDecimal(Float.toString(num1));
		BigDecimal b2 = new BigDecimal(Float.toString(num2));
		return b1.multiply(b2).floatValue();
	}
}
