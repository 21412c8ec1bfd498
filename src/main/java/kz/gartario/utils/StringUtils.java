package kz.gartario.utils;

import java.util.Random;

public class StringUtils {
	// One generator for all calls, so calls within one millisecond give different strings.
	private static final Random random = new Random();

	public static synchronized String generateString(int length) {
		String str = "";
		for(int i = 0; i < length; i++) {
			str = str.concat(String.valueOf(random.nextInt(10)));
		}
		return str;
	}
}
