/*
 * Parameters of the dull stock detail report. setClosingDate derives all of its dates from one
 * closing date and the dull-day count, so they are never set one by one.
 */
package kd.scmc.im.report.algox.dull;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import kd.scmc.im.report.algox.util.RptParam;
import kd.scmc.im.report.algox.util.RptUtil;

/**
 * 呆滞明细表参数
 */
public class DullRptParam extends RptParam {
	private static final long serialVersionUID = 5370712281786236151L;
	/** 是否指定结算日期 */
	private boolean useClosingDate;
	/** 结算日期 */
	private Date closingDate;
	/** 结算日期下一天 */
	private Date toDate;
	/** 呆滞起始日期：toDate 前推呆滞天数 */
	private Date dullFromDate;
	/** 单据起始日期（指定结算日期时取月初日期） */
	private Date billFromDate;
	/** 呆滞类型：1 无收无发，2 无发 */
	private String dullType;
	/** 单据 -> 库存事务方案，空集合表示不限方案 */
	private Map<String, Set<Object>> billInvScheme;

	/**
	 * A null date uses today and clears useClosingDate.
	 */
	public void setClosingDate(Date closingDate, int dullDays) {
		useClosingDate = closingDate != null;
		// closingDate is fixed first because toDate, dullFromDate and billFromDate each derive
		// from the one before.
		this.closingDate = RptUtil.getShortDate(useClosingDate ? closingDate : new Date());
		toDate = RptUtil.getShortDate(this.closingDate, 1);
		// dullDays 90 puts dullFromDate 89 days before the closing date; 0 makes it equal to
		// toDate.
		dullFromDate = RptUtil.getShortDate(toDate, -dullDays);
		billFromDate = useClosingDate ? RptUtil.getFirstDateOfMonth(dullFromDate) : dullFromDate;
	}

	public boolean isUseClosingDate() {
		return useClosingDate;
	}

	public Date getClosingDate() {
		return closingDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public Date getDullFromDate() {
		return dullFromDate;
	}

	public Date getBillFromDate() {
		return billFromDate;
	}

	public String getDullType() {
		return dullType;
	}

	public void setDullType(String dullType) {
		this.dullType = dullType;
	}

	public Map<String, Set<Object>> getBillInvScheme() {
		return billInvScheme;
	}

	/**
	 * The map is stored as given, so later changes by the caller show through.
	 */
	public void setBillInvScheme(Map<String, Set<Object>> billInvScheme) {
		this.billInvScheme = billInvScheme;
	}
}
