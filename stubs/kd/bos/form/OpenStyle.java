// Host stand-in: open style.
package kd.bos.form;

import java.io.Serializable;

public class OpenStyle implements Serializable {
	private static final long serialVersionUID = 1L;
	private ShowType showType;
	private String targetKey;

	public ShowType getShowType() {
		return showType;
	}

	public void setShowType(ShowType showType) {
		this.showType = showType;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}
}
