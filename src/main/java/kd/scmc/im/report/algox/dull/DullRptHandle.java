/*
 * Sets up data fetching for the dull report by answering the report framework's callbacks.
 * setupCtx has to run first: it reads the parameter, and the RptHandle that is created on first
 * use keeps that parameter for every later callback. Fixed filters limit bills by status, by
 * business time from the bill-from date to the end date, and to bills that neither update balance
 * nor are virtual. Source blocks are then adjusted one by one. DullHandle runs after the union,
 * and two flag columns are summed in grouping. Filtering and material-group transforms run after
 * grouping.
 */
package kd.scmc.im.report.algox.dull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;
import kd.scmc.im.report.algox.dull.trans.DullHandle;
import kd.scmc.im.report.algox.dull.trans.FilterDull;
import kd.scmc.im.report.algox.util.RptHandle;
import kd.scmc.im.report.algox.util.RptUtil;
import kd.scmc.im.report.algox.util.trans.AddMaterialGroup;
import kd.scmc.im.report.algox.util.trans.ZeroQtyFilterTransform;

/**
 * 呆滞呆废报表取数处理类
 */
public final class DullRptHandle implements IReportDataHandle {

	private DullRptParam rptParam;
	private RptHandle rptHandle;

	@Override
	public void setupCtx(ReportDataCtx ctx) {
		// The parameter must be stored in the context under the DullRptParam class name; every
		// later step reads it from this field.
		rptParam = (DullRptParam) ctx.getParam(DullRptParam.class.getName());
		getRptHandle().addNecessaryCol(ctx);
		// 初始化筛选
		ctx.setFixedFs(getFixedFilter());
		getRptHandle().setImHeadFilter(ctx, rptParam);
	}

	/**
	 * Created lazily so that it picks up rptParam. It must first be called after setupCtx has set
	 * that field, or the handle would keep null.
	 */
	private RptHandle getRptHandle() {
		if (rptHandle == null) {
			rptHandle = new RptHandle().setRptParam(rptParam);
		}
		return rptHandle;
	}

	private List<QFilter> getFixedFilter() {
		List<QFilter> fs = new ArrayList<>();
		fs.add(RptUtil.buildStatusFs("status", false));
		fs.add(RptUtil.buildBizTimeFs("biztime", rptParam.getBillFromDate(), rptParam.getToDate()));
		// Both flags are compared with the string "0", so only rows where each flag is "0" pass.
		fs.add(new QFilter("isupdatebal", "=", "0").and("isvirtualbill", "=", "0"));
		getRptHandle().appendCommonFs(fs);
		getRptHandle().appendWarehouseFs(fs);
		buildBlockAdvanceFs(fs);
		return fs;
	}

	private void buildBlockAdvanceFs(List<QFilter> fs) {
		// 呆滞类型为 2 且不使用关账日期时，限定数据类型
		if ("2".equals(rptParam.getDullType()) && !rptParam.isUseClosingDate()) {
			fs.add(new QFilter("datatype", "in", new String[] { "1", "2" }));
		}
	}

	@Override
	public void modifyBlocks(List<SrcBlockConf> blockCollector, ReportDataCtx ctx) {
		String srcEntity = null;
		RptHandle handle = getRptHandle();
		for (SrcBlockConf blockConf : blockCollector) {
			srcEntity = blockConf.getSrcEntity();
			if ("im_inv_periodbalance".equals(srcEntity)) {// 期间结存块
				handleInitQtyBlock(blockConf);
			}
			// Runs for every block, including the period balance block handled above.
			handle.handleInitBill(blockConf, false);
			handle.handleMaterialFs(blockConf);
			handle.handleNoUpdateCols(blockConf);
		}
	}

	private void handleInitQtyBlock(SrcBlockConf blockConf) {
		// With closing dates on, the period comes from the bill-from date with an offset of -1.
		// Otherwise the constant 999900 is passed to the balance filter as it is.
		int period = rptParam.isUseClosingDate()
				? RptUtil.getPeriod(rptParam.getBillFromDate(), -1)
				: 999900;
		getRptHandle().handlePerBalFs(blockConf, period);
	}

	@Override
	public void transFormAfterUnion(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
		transCollector.add(new DullHandle(ctx));
	}

	@Override
	public void beforeGroupData(ReportDataCtx ctx) {
		// Marking the flags as quantity columns makes grouping total them like quantities, so
		// FilterDull can read the totals afterwards.
		Collection<String> qtyCols = ctx.getGroupPlan().getQtyCols();
		qtyCols.add("dull_flag_in");
		qtyCols.add("dull_flag_out");
	}

	@Override
	public void transFormAfterGroup(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
		// Order matters: the dull filter and zero-quantity filter drop rows before material groups
		// are looked up.
		transCollector.add(new FilterDull(ctx));
		transCollector.add(new ZeroQtyFilterTransform(ctx));
		AddMaterialGroup addMaterialGroup = new AddMaterialGroup(ctx, rptParam);
		addMaterialGroup.setRepoMaterialGroupCol("materialgroup");
		addMaterialGroup.setRepoMaterialCol("material");
		transCollector.add(addMaterialGroup);
	}

	@Override
	public void handleBigtableCols(Set<String> repoColFilter, ReportDataCtx ctx) {
		// Keeps the columns that the fixed filters and block handling refer to.
		repoColFilter.add("biztime");
		repoColFilter.add("datatype");
		repoColFilter.add("invscheme");
		repoColFilter.add("block_entity");
		repoColFilter.add("noupdateinvfields");
	}

}
