// Host stand-in: log: info goes to standard error when standin.log is set.
package kd.bos.logging;

public class Log {
	private final String name;

	Log(String name) {
		this.name = name;
	}

	public void info(String message) {
		if (Boolean.getBoolean("standin.log")) {
			System.err.println("[" + name + "] " + message);
		}
	}
}
