// Host stand-in: filter item: one filter field and its value.
package kd.bos.entity.report;

public class FilterItemInfo {
	private final String propName;
	private final Object value;

	public FilterItemInfo(String propName, Object value) {
		this.propName = propName;
		this.value = value;
	}

	public String getPropName() {
		return propName;
	}

	public Object getValue() {
		return value;
	}
}
