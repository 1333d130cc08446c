package jp.privoza.utiwakaigi;

import java.util.Random;

public class Ransu {

	private static final Random random = new Random();

	/**
	 * 0 から n までの乱数
	 */
	static int ra(int n) {
		return random.nextInt(n + 1);
	}
}
