/*
 * Returns random longs, as numbers or decimal strings, from one Random shared by all instances.
 */
package jp.gr.java_conf.nonta.util;

import java.util.Random;

/**
 * 乱数を発生させるクラス。
 *
 */
public class RandomGenerate {
	private static Random rand = new Random();

	public long getLong() {
		return rand.nextLong();
	}

	public String getString() {
		return Long.toString( rand.nextLong() );
	}
}
