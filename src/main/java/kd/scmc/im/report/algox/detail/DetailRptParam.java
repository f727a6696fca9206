/*
 * Extends the summary report parameter with the detail report's switches for quantity groups and
 * bill states. QtyTransform.getRptParam looks it up under this class's name first and falls back
 * to the SumRptParam entry.
 */
package kd.scmc.im.report.algox.detail;

import kd.scmc.im.report.algox.sum.SumRptParam;

/**
 * 收发结存表参数
 */
public class DetailRptParam extends SumRptParam {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -2907427399146326453L;
	/** 显示收入 */
	private boolean showInQty;
	/** 显示发出 */
	private boolean showOutQty;
	/** 显示期初及结余 */
	private boolean showInitAndBalQty;
	/** 包含已提交单据 */
	private boolean includeSubmitStatus;
	/** 包含未更新余额单据 */
	private boolean includeUnUpdateBal;

	public boolean isShowInQty() {
		return showInQty;
	}

	public void setShowInQty(boolean showInQty) {
		this.showInQty = showInQty;
	}

	public boolean isShowOutQty() {
		return showOutQty;
	}

	public void setShowOutQty(boolean showOutQty) {
		this.showOutQty = showOutQty;
	}

	public boolean isShowInitAndBalQty() {
		return showInitAndBalQty;
	}

	public void setShowInitAndBalQty(boolean showInitAndBalQty) {
		this.showInitAndBalQty = showInitAndBalQty;
	}

	public boolean isIncludeSubmitStatus() {
		return includeSubmitStatus;
	}

	public void setIncludeSubmitStatus(boolean includeSubmitStatus) {
		this.includeSubmitStatus = includeSubmitStatus;
	}

	public boolean isIncludeUnUpdateBal() {
		return includeUnUpdateBal;
	}

	public void setIncludeUnUpdateBal(boolean includeUnUpdateBal) {
		this.includeUnUpdateBal = includeUnUpdateBal;
	}
}
