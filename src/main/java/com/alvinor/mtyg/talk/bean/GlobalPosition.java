package com.alvinor.mtyg.talk.bean;

/** Last known position (longitude jin, latitude wei) sent with the chat poll. */
public class GlobalPosition {

	private static double jin;
	private static double wei;

	public static double getJin() {
		return jin;
	}

	public static void setJin(double jin) {
		GlobalPosition.jin = jin;
	}

	public static double getWei() {
		return wei;
	}

	public static void setWei(double wei) {
		GlobalPosition.wei = wei;
	}
}
