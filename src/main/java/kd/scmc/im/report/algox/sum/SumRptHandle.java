/*
 * Configures the stock summary report through the IReportDataHandle hooks. setupCtx must run
 * first, because it stores the parameter and the RptHandle that modifyBlocks and
 * transFormAfterGroup use. It fixes filters on status and on the period date range, adds the
 * common and warehouse filters, and registers the quantity columns. Blocks from the period balance
 * entity get a period filter offset by -1 from the bill start date. Every block gets the no-update
 * column handling. QtyTransform runs after the union, and FilterQty runs after grouping only when
 * quantity display filters are set.
 */
package kd.scmc.im.report.algox.sum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;
import kd.scmc.im.report.algox.detail.trans.QtyTransform;
import kd.scmc.im.report.algox.sum.trans.FilterQty;
import kd.scmc.im.report.algox.util.RptHandle;
import kd.scmc.im.report.algox.util.RptUtil;

/**
 * 库存汇总表：每个维度行的期初、收入、发出、结存
 */
public final class SumRptHandle implements IReportDataHandle {
	private SumRptParam reportParam;
	private RptHandle rptHandle;

	@Override
	public void setupCtx(ReportDataCtx ctx) {
		reportParam = (SumRptParam) ctx.getParam(SumRptParam.class.getName());
		rptHandle = new RptHandle().setRptParam(reportParam);
		List<QFilter> fs = new ArrayList<>();
		fs.add(RptUtil.buildStatusFs("status", false));
		fs.add(RptUtil.buildBizTimeFs("perioddate", reportParam.getBillFromDate(), reportParam.getToDate()));
		rptHandle.appendCommonFs(fs);
		rptHandle.appendWarehouseFs(fs);
		ctx.setFixedFs(fs);
		// 期初、收入、发出、结存列参与分组汇总
		RptUtil.buildQtyCols(ctx.getSumQtyCols4Count(), ctx.getShowQtyCols(), new ArrayList<>());
	}

	@Override
	public void modifyBlocks(List<SrcBlockConf> blockCollector, ReportDataCtx ctx) {
		for (SrcBlockConf blockConf : blockCollector) {
			if (RptUtil.INV_PER_BAL.equals(blockConf.getSrcEntity())) {
				rptHandle.handlePerBalFs(blockConf, RptUtil.getPeriod(reportParam.getBillFromDate(), -1));
			}
			rptHandle.handleNoUpdateCols(blockConf);
		}
	}

	@Override
	public void handleBigtableCols(Set<String> repoColFilter, ReportDataCtx ctx) {
		// These columns are added to those read from the big table because the period filter,
		// QtyTransform and the no-update handling depend on them.
		repoColFilter.addAll(Arrays.asList("perioddate", "datatype", "noupdateinvfields"));
	}

	@Override
	public void transFormAfterUnion(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
		transCollector.add(new QtyTransform(ctx));
	}

	@Override
	public void transFormAfterGroup(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
		if (!reportParam.getQtyFilters().isEmpty()) {
			transCollector.add(new FilterQty(ctx));
		}
	}
}
