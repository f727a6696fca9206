// Host stand-in: string helper.
package kd.bos.dataentity.utils;

public class StringUtils {
	private StringUtils() {
	}

	public static boolean isBlank(Object value) {
		return value == null || value.toString().trim().isEmpty();
	}
}
