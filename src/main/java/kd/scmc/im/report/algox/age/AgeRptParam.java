/*
 * Carries the age report's closing date, age boundaries and show-group flag from the form to the
 * data handler. setClosingDate must be called before the date getters, because it derives the
 * three dates from the closing date and the last boundary.
 */
package kd.scmc.im.report.algox.age;

import java.util.Date;

import kd.scmc.im.report.algox.util.RptParam;
import kd.scmc.im.report.algox.util.RptUtil;

public class AgeRptParam extends RptParam{
	private static final long serialVersionUID = 7678827208498655439L;
	/** 是否指定账龄结算日期 */
	private boolean useClosingDate;
	/** 账龄结算日期 */
	private Date closingDate;
	/** 账龄结算下一天 */
	private Date toDate;
	
	/** 单据起始日期；用于统计入库数量、出库数量使用（指定结算日期时取月初日期） */
	private Date billFromDate;
	/**用于计算账龄分组日期*/
	private Date ageFromDate;
	
	/**
	 * A null date means today, with useClosingDate false. An invalid segment keeps the default
	 * {0,7}. Example with a closing date D and {0,30,60}: toDate is D+1, ageFromDate is D−60, and
	 * billFromDate is the first day of ageFromDate's month.
	 */
	public void setClosingDate(Date closingDate,int[] ageSegment) {
		useClosingDate = closingDate!=null;
		this.closingDate =RptUtil.getShortDate(useClosingDate? closingDate : new Date());
		if(checkSegment(ageSegment)) {
			this.ageSegment = ageSegment;
		}
		parseDateInfo();
	}

	/**
	 * 解析日期信息
	 */
	private void parseDateInfo(){
		toDate = RptUtil.getShortDate(closingDate, 1);
		ageFromDate = RptUtil.getShortDate(toDate, -1-ageSegment[ageSegment.length-1]);
		// 入库、出库需要从开始日期计算
		billFromDate = useClosingDate?RptUtil.getFirstDateOfMonth(ageFromDate):ageFromDate;
	}


	public Date getToDate() {
		return toDate;
	}


	public Date getBillFromDate() {
		return billFromDate;
	}
	
	public Date getClosingDate() {
		return closingDate;
	}
	
	public Date getAgeFromDate() {
		return ageFromDate;
	}
	
	public boolean isUseClosingDate() {
		return useClosingDate;
	}

	/**
	 * 账龄天数
	 */
	private int[] ageSegment= {0,7};
	
	public int[] getAgeSegment() {
		return ageSegment;
	}
	
	/**
	 * Accepts only a non-empty array in which each boundary is at least 1 greater than the one
	 * before it.
	 */
	private boolean checkSegment(int[] ageSegment) {
		if (ageSegment == null || ageSegment.length == 0) {
			return false;
		}
		for (int i = 0; i < ageSegment.length - 1; i++) {
			if (ageSegment[i + 1] - ageSegment[i] < 1) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 显示账龄分组
	 */
	private boolean showAgeGroup=true;
	
	public boolean isShowAgeGroup() {
		return showAgeGroup;
	}

	public void setShowAgeGroup(boolean showAgeGroup) {
		this.showAgeGroup = showAgeGroup;
	}
	
	
}
