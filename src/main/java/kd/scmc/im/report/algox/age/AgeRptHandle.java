/*
 * Gives the report engine the stock age report's data rules. setupCtx must run first: it stores
 * the AgeRptParam taken from the context, and the filters, the RptHandle and every later hook read
 * that parameter. The fixed filters limit bills by status, balance update, non-virtual and a
 * biz-time range taken from the parameter's dates. After union, SetAgeCols is added. After
 * grouping come the per-band quantity calculation, zero-total filtering, material grouping and, in
 * detail mode, the detail-age conversion. After the sum row, RmCols is added. buildShowColumn
 * expands each shown quantity column into one column per age boundary in grouped mode, or adds a
 * single text column for detail age.
 */
package kd.scmc.im.report.algox.age;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.DecimalReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.TextReportColumn;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;
import kd.bplat.scmc.report.util.ReportUtil;
import kd.scmc.im.report.algox.age.trans.CalAgeQty;
import kd.scmc.im.report.algox.age.trans.CalDetailAge;
import kd.scmc.im.report.algox.age.trans.RmCols;
import kd.scmc.im.report.algox.age.trans.SetAgeCols;
import kd.scmc.im.report.algox.util.RptHandle;
import kd.scmc.im.report.algox.util.RptUtil;
import kd.scmc.im.report.algox.util.trans.AddMaterialGroup;
import kd.scmc.im.report.algox.util.trans.ZeroQtyFilterTransform;

public final class AgeRptHandle implements IReportDataHandle {
	/**
	 * Assigned in setupCtx; every other method depends on it being set.
	 */
	private AgeRptParam rptParam;

	@Override
	public void setupCtx(ReportDataCtx ctx) {
		rptParam = (AgeRptParam) ctx.getParam(AgeRptParam.class.getName());

		// getFixedFilter and getRptHandle both read rptParam, so they only work after the
		// assignment above.
		ctx.setFixedFs(getFixedFilter());
		setCountQtyCols(ctx);

		getRptHandle().setImHeadFilter(ctx, rptParam);
	}

	private void setCountQtyCols(ReportDataCtx ctx) {
		// Each shown quantity column is expanded with the age segment, so count totals cover every
		// per-band column.
		Set<String> sumQtyCols = new HashSet<String>(AgeRptUtil.buildQtyCols(ctx.getShowQtyCols(), rptParam.getAgeSegment()));
		ctx.setSumQtyCols4Count(sumQtyCols);
	}

	private RptHandle rptHandle;

	/**
	 * Built once with the rptParam held at the first call and reused for all filters and blocks
	 * after that.
	 */
	private RptHandle getRptHandle() {
		if (rptHandle == null) {
			rptHandle = new RptHandle().setRptParam(rptParam);
		}
		return rptHandle;
	}

	private List<QFilter> getFixedFilter() {
		List<QFilter> fs = new ArrayList<QFilter>();
		// 单据状态
		fs.add(RptUtil.buildStatusFs("status", false));
		// 是否更新余额
		// 非虚单
		fs.add(new QFilter("isupdatebal", "=", "0").and("isvirtualbill", "=", "0"));

		// 有账龄结算日期时按日期区间过滤
		if (rptParam.isUseClosingDate()) {
			// With a closing date, bills are limited to the range from billFromDate to toDate.
			// Without one, only the lower bound is applied.
			fs.add(RptUtil.buildBizTimeFs("biztime",rptParam.getBillFromDate(),rptParam.getToDate()));
		} else {
			// 单据日期
			fs.add(new QFilter("biztime", ">=", rptParam.getBillFromDate()));
		}

		getRptHandle().appendCommonFs(fs);
		getRptHandle().appendWarehouseFs(fs);
		return fs;
	}

	@Override
	public void modifyBlocks(List<SrcBlockConf> blockCollector, ReportDataCtx ctx) {
		String srcEntity = null;
		RptHandle handle = getRptHandle();
		for (SrcBlockConf blockConf : blockCollector) {
			srcEntity = blockConf.getSrcEntity();
			// Only the period balance block gets the opening-period filter. Every block still gets
			// the init-bill, material and no-update column handling.
			if ("im_inv_periodbalance".equals(srcEntity)) {
				handleInitQtyBlock(blockConf);
			}
			handle.handleInitBill(blockConf, false);
			// 物料分组
			handle.handleMaterialFs(blockConf);
			// 库存状态等 不更新余额字段
			handle.handleNoUpdateCols(blockConf);
		}
	}


	@Override
	public void transFormAfterUnion(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
		
		transCollector.add(new SetAgeCols(ctx));
	}
	
	@Override
	public void transFormAfterGroup(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
		// 计算各账龄结余
		transCollector.add(new CalAgeQty(ctx));
		// 过滤总账龄结余为零的数据
		transCollector.add(new ZeroQtyFilterTransform(ctx));
		// 添加物料分组
		AddMaterialGroup addMaterialGroup = new AddMaterialGroup(ctx, rptParam);
		// 分组汇总列
		addMaterialGroup.setRepoMaterialGroupCol("materialgroup");
		addMaterialGroup.setRepoMaterialCol("material");
		
		transCollector.add(addMaterialGroup);
		//账龄天数转成离散天数显示
		if(!rptParam.isShowAgeGroup()) {
			// The detail-age transform is added only when age groups are hidden, after material
			// grouping.
			transCollector.add(new CalDetailAge(ctx));
		}

	}

	@Override
	public void transFormAfterAddSumRow(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
		transCollector.add(new RmCols(ctx));
	}
	
	/**
	 * 计算期间用、初始数量前取一期
	 * @param blockConf
	 */
	private void handleInitQtyBlock(SrcBlockConf blockConf) {
		// Without a closing date the fixed value 999900 is passed. With one, the period before
		// billFromDate is used, so the opening quantity is taken from the prior period.
		int period = 999900;
		if (rptParam.isUseClosingDate()) {
			period = RptUtil.getPeriod(rptParam.getBillFromDate(), -1);
		} 
		getRptHandle().handlePerBalFs(blockConf, period);
	}

	/**
	 * The original column is always kept. In grouped mode one extra column is added per boundary,
	 * with a key from getQtyInCol and a caption of the base caption plus the band name. For
	 * example, {0,30,60} adds three columns, and the last one is named with buildAgeLastName(60).
	 * The unit field, zero display and scale settings are copied from the base column.
	 */
	private void appendAgeQtyCols(List<AbstractReportColumn> showCols, ReportColumn qtyCol, int[] ageSegment,
			boolean summary) {
		showCols.add(qtyCol);
		if(!rptParam.isShowAgeGroup()) {
		    return;   
		}
		String qtyColName = qtyCol.getCaption().getLocaleValue();
		String unitCol = qtyCol.getMeasureUnitField();
		String qtyColKey = qtyCol.getFieldKey();
		String fieldKey = null;

		boolean zeroShow = qtyCol.isZeroShow();
		boolean scaleZero = qtyCol.isNoDisplayScaleZero();

		LocaleString colName = null;
		ReportColumn tempQtyCol = null;
		for (int i = 0; i < ageSegment.length; i++) {
			fieldKey = AgeRptUtil.getQtyInCol(qtyColKey, ageSegment[i]);
			colName = i == ageSegment.length - 1 ? new LocaleString(qtyColName + "(" + AgeRptUtil.buildAgeLastName(ageSegment[i]) + ")")
					: new LocaleString(qtyColName + "(" + AgeRptUtil.buildAgeName(ageSegment[i], ageSegment[i + 1]) + ")");
			tempQtyCol = ReportUtil.buildQtyCol(fieldKey, colName, unitCol, summary);
			tempQtyCol.setZeroShow(zeroShow);
			tempQtyCol.setNoDisplayScaleZero(scaleZero);
			showCols.add(tempQtyCol);
		}

	}

	@Override
	public void handleBigtableCols(Set<String> repoColFilter, ReportDataCtx ctx) {
		repoColFilter.add("biztime");
		// 移除bigTable不需要的字段
		repoColFilter.add("datatype");
		repoColFilter.add("noupdateinvfields");

	}

	@Override
	public List<AbstractReportColumn> buildShowColumn(List<AbstractReportColumn> columns, ReportDataCtx ctx) {
		
		Set<String> showQtyCols = ctx.getShowQtyCols();
		int[] ageSegment = rptParam.getAgeSegment();

		// The capacity allows for one extra column per shown quantity column and boundary.
		List<AbstractReportColumn> showCols = new ArrayList<AbstractReportColumn>(columns.size() + showQtyCols.size() * ageSegment.length);

		ReportColumn reportCol=null;
		String field = null;
		boolean summary = false;
		for (AbstractReportColumn col : columns) {
			reportCol = (ReportColumn) col;
			field = reportCol.getFieldKey();
			if (showQtyCols.contains(field)) {
				if (col instanceof DecimalReportColumn) {
					summary = 1 == ((DecimalReportColumn) col).getSummary();
				}
				// 字段加账龄天数展示
				appendAgeQtyCols(showCols, reportCol, ageSegment, summary);
			} else {
				showCols.add(col);
			}
		}
		// Detail mode shows a single text column, detailage, in place of the per-band columns.
		if (!rptParam.isShowAgeGroup()) {
			TextReportColumn column = new TextReportColumn();
			column.setCaption(new LocaleString(ResManager.loadKDString("账龄天数","AgeRptHandle_1","scmc-im-report")));
			column.setFieldKey("detailage");
			column.setFieldType("text");
			showCols.add(column);
		}
		//零值显示
		for(AbstractReportColumn column:showCols) {
			((ReportColumn)column).setZeroShow(true);
		}
		return showCols;
	}

}
