// Host stand-in: log factory.
package kd.bos.logging;

public class LogFactory {
	private LogFactory() {
	}

	public static Log getLog(Class<?> type) {
		return new Log(type.getSimpleName());
	}
}
