/*
 * Carries the stock summary report's filter values from the form to SumRptHandle, which reads the
 * dates and the quantity display filters. Because toDate already points past the last day, a range
 * runs from a start date up to but excluding toDate. billFromDate can lie before fromDate so that
 * earlier bills of the month are read for the opening figures. The two receiver-type maps only
 * have setters here.
 */
package kd.scmc.im.report.algox.sum;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import kd.scmc.im.report.algox.util.RptParam;

/**
 * 库存汇总表参数
 */
public class SumRptParam extends RptParam {
	private static final long serialVersionUID = 4260405462311858316L;
	/** 开始日期 */
	private Date fromDate;
	/** 结束日期的下一天 */
	private Date toDate;
	/** 单据起始日期（显示期初时取开始日期所在月的月初） */
	private Date billFromDate;
	/** 数量显示过滤：in、out、bal */
	private Collection<String> qtyFilters;
	/** 收发类别 */
	private Map<String, Object> receiverTypeIds;
	/** 固定收发类别 */
	private Map<String, Object> fixdReceiverType;

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public Date getBillFromDate() {
		return billFromDate;
	}

	public void setBillFromDate(Date billFromDate) {
		this.billFromDate = billFromDate;
	}

	public Collection<String> getQtyFilters() {
		return qtyFilters;
	}

	public void setQtyFilters(Collection<String> qtyFilters) {
		this.qtyFilters = qtyFilters;
	}

	public void setReceiverTypeIds(Map<String, Object> receiverTypeIds) {
		this.receiverTypeIds = receiverTypeIds;
	}

	public void setFixdReceiverType(Map<String, Object> fixdReceiverType) {
		this.fixdReceiverType = fixdReceiverType;
	}
}
