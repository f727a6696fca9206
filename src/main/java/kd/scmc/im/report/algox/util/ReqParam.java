/*
 * Plain holder for a summary report query request. The fields are package-visible, so code in this
 * package can set them directly as well as through the accessors. The dates stay strings here, and
 * nothing in this class parses or checks them.
 */
package kd.scmc.im.report.algox.util;

import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * 库存汇总报表查询请求参数
 */
public class ReqParam {
	// 库存组织id
	List<Long> orgIds;
	// 开始日期 yyyy-MM-dd
	String beginDate;
	// 结束日期 yyyy-MM-dd
	String endDate;
	// 报表配置编号，为空时使用汇总表默认配置
	String confNo;
	// 报表查询全局过滤
	QFilter qFilter;

	public List<Long> getOrgIds() {
		return orgIds;
	}

	public void setOrgIds(List<Long> orgIds) {
		this.orgIds = orgIds;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getConfNo() {
		return confNo;
	}

	public void setConfNo(String confNo) {
		this.confNo = confNo;
	}

	public QFilter getqFilter() {
		return qFilter;
	}

	public void setqFilter(QFilter qFilter) {
		this.qFilter = qFilter;
	}
}
