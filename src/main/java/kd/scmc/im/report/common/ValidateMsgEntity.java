package kd.scmc.im.report.common;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;

/**
 * 校验信息：收集错误信息，一次显示全部
 */
public class ValidateMsgEntity {
	private final List<String> errorMsgs = new ArrayList<>();

	public void addErrorMsg(String msg) {
		errorMsgs.add(msg);
	}

	public boolean isCheckSuccess() {
		return errorMsgs.isEmpty();
	}

	/**
	 * Shows every collected message at once, one per line.
	 */
	public void showCkErrMsgs(IFormView view) {
		view.showTipNotification(String.join("\n", errorMsgs));
	}
}
