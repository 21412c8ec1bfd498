package kz.gartario.utils;

import java.util.Random;

public class StringUtils {
	public static synchronized String generateString(int length) {
		String str = "";
		// Clock seed: calls within one millisecond return identical strings.
		Random random = new Random(System.currentTimeMillis());
		for(int i = 0; i < length; i++) {
			str = str.concat(String.valueOf(random.nextInt(10)));
		}
		return str;
	}
}
