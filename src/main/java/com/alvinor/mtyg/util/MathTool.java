package com.alvinor.mtyg.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** BigDecimal arithmetic for amounts. */
public final class MathTool {

	private MathTool() {
	}

	public static BigDecimal add(BigDecimal a, BigDecimal b) {
		return a.add(b);
	}

	public static BigDecimal sub(BigDecimal a, BigDecimal b) {
		return a.subtract(b);
	}

	/** Exactly -1, 0 or 1. */
	public static int compare(BigDecimal a, BigDecimal b) {
		return a.compareTo(b);
	}

	/** Plain number text (no grouping), rounded half up to the scale. */
	public static String bigDecimalToString(BigDecimal v, int scale) {
		return v.setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}
}
