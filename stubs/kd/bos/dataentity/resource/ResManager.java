// Host stand-in: resource manager: gives the text with its arguments filled in.
package kd.bos.dataentity.resource;

public class ResManager {
	private ResManager() {
	}

	public static String loadKDString(String text, String key, String project, Object... args) {
		return fill(text, args);
	}

	public static String loadResFormat(String text, String key, String project, Object... args) {
		return fill(text, args);
	}

	/** Fills {0}, %1 and %s placeholders; without arguments the text comes back as given. */
	private static String fill(String text, Object... args) {
		if (args == null || args.length == 0) {
			return text;
		}
		String result = text;
		for (int i = 0; i < args.length; i++) {
			result = result.replace("{" + i + "}", String.valueOf(args[i])).replace("%" + (i + 1), String.valueOf(args[i]));
		}
		return result.contains("%s") ? String.format(result, args) : result;
	}
}
