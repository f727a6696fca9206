/*
 * Builds the data pipeline of a receipt, issue and balance report through the IReportDataHandle
 * hooks. setupCtx must run first, because it reads the DetailRptParam that every later hook uses
 * through reportParam, and the shared RptHandle is bound to that parameter when it is first
 * created. setupCtx adds required key columns, fixed filters and a Long "billid" big-table column.
 * modifyBlocks then maps billid to each source's id and adjusts the opening-balance block.
 * Transforms are queued after union, after grouping and on the result. buildShowColumn replaces
 * each quantity column with in, out and balance columns, chosen by the flags.
 */
package kd.scmc.im.report.algox.detail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataType;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.DecimalReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.conf.BigTableColConf;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataTransform;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;
import kd.bplat.scmc.report.util.ReportUtil;
import kd.scmc.im.report.algox.detail.trans.QtyTransform;
import kd.scmc.im.report.algox.sum.trans.FilterQty;
import kd.scmc.im.report.algox.util.RptHandle;
import kd.scmc.im.report.algox.util.RptUtil;
import kd.scmc.im.report.algox.util.trans.AddMaterialGroup;
import kd.scmc.im.report.algox.util.trans.QtyHeadFilterTransform;

/**
 * 收发结存表
 */
public final class DetailRptHandle implements IReportDataHandle {

    /**
     * Assigned in setupCtx and dereferenced by the other hooks and by getFixedFilter, so setupCtx
     * must already have run on this instance.
     */
    private DetailRptParam reportParam;
    /**
     * Created lazily by getRptHandle with whatever reportParam holds at that moment, and never
     * re-bound afterwards.
     */
    private RptHandle rptHandle;

    @Override
    public void setupCtx(ReportDataCtx ctx) {
        // Must come before the first getRptHandle call on the next line; otherwise the lazily
        // built RptHandle would capture a null parameter.
        reportParam = (DetailRptParam) ctx.getParam(DetailRptParam.class.getName());
        getRptHandle().addNecessaryCol(ctx);
        addNecessaryCol(ctx);
        setFixedFs(ctx);
        appendId2BigTb(ctx);
        ctx.setUseDefGroup(false);
        RptUtil.buildQtyCols(ctx.getSumQtyCols4Count(), ctx.getShowQtyCols(), new ArrayList<>());
        //标准单据过滤
        getRptHandle().setImHeadFilter(ctx, reportParam);
    }

    /**
     * 添加必需的字段
     * 
     * @param ctx
     */
    private void addNecessaryCol(ReportDataCtx ctx) {
        Set<String> showKeyCols = ctx.getShowKeyCols();
        Set<String> showQtyCols = ctx.getShowQtyCols();

        Map<String, String> controlPropMap = ctx.getReportConf().getControlPropMap();

        String unitCol = null;
        // For each shown quantity column, the value mapped to it in controlPropMap (its unit
        // column) becomes a shown key column. A column with no mapping adds nothing, and a unit
        // shared by several quantities is kept once because the keys are a Set.
        for (String qtyCol : showQtyCols) {
            unitCol = controlPropMap.get(qtyCol);

            if (unitCol != null) {
                showKeyCols.add(unitCol);
            }
        }

        // 单据时间
        showKeyCols.add("auditdate");

        // 添加物料字段，为了多加一个物料分组
        showKeyCols.add("material");
    }

    /**
     * The billid column added here is filled through the billid-to-id mapping in appendIdMap2Block
     * and kept by handleBigtableCols. A new conf is appended on every call.
     */
    private void appendId2BigTb(ReportDataCtx ctx) {
        List<BigTableColConf> bigtb = ctx.getReportConf().getBigTableColConf();

        BigTableColConf conf = new BigTableColConf();
        conf.setCol("billid");
        conf.setCalType("C");
        conf.setDataType(DataType.LongType);

        bigtb.add(conf);
    }

    /**
     * Creates and attaches a list only when the context has none, so the fixed filters are
     * appended to any filters already set rather than replacing them.
     */
    private void setFixedFs(ReportDataCtx ctx) {
        List<QFilter> fixedFs = ctx.getFixedFs();

        if (fixedFs == null) {
            fixedFs = new ArrayList<>();
            ctx.setFixedFs(fixedFs);
        }

        fixedFs.addAll(getFixedFilter());
    }

    @Override
    public void modifyBlocks(List<SrcBlockConf> blockCollector, ReportDataCtx ctx) {
        String srcEntity = null;
        RptHandle handle = getRptHandle();
        // Only the im_inv_periodbalance block goes through handleInitQtyBlock. Every block, that
        // one included, then gets the init-bill, material, billid and no-update handling below.
        for (SrcBlockConf blockConf : blockCollector) {
            srcEntity = blockConf.getSrcEntity();

            // 期初表
            if ("im_inv_periodbalance".equals(srcEntity)) {
                handleInitQtyBlock(blockConf);
            }

            // 期初建账业务单
            handle.handleInitBill(blockConf, reportParam.isIncludeUnUpdateBal());

            handle.handleMaterialFs(blockConf);

            // Both the short and the full column maps need the entry, so billid is read from the
            // source "id" whichever map the framework uses.
            appendIdMap2Block(blockConf);
            handle.handleNoUpdateCols(blockConf);
        }
    }

    private void appendIdMap2Block(SrcBlockConf blockConf) {
        Map<String, String> colMap = blockConf.getRepoColSrcColMap();
        colMap.put("billid", "id");
        colMap = blockConf.getRepoColFullSrcColMap();
        colMap.put("billid", "id");
    }

    @Override
    public void handleBigtableCols(Set<String> repoColFilter, ReportDataCtx ctx) {
        // Keeps these report columns in the big table, including billid from appendId2BigTb and
        // perioddate, which the fixed time filter uses.
        repoColFilter.add("perioddate");
        repoColFilter.add("datatype");
        repoColFilter.add("billid");
        repoColFilter.add("noupdateinvfields");

    }

    /**
     * 处理期初数量的语句块问题，不显示期初结余时禁用该语句块
     */
    private void handleInitQtyBlock(SrcBlockConf blockConf) {
        // When opening and balance quantities are shown, the block is limited to the period that
        // RptUtil.getPeriod returns for billFromDate with offset -1. Otherwise the block is
        // disabled and contributes no rows to the union.
        if (reportParam.isShowInitAndBalQty()) {
            int period = RptUtil.getPeriod(reportParam.getBillFromDate(), -1);
            getRptHandle().handlePerBalFs(blockConf, period);
        } else {
            blockConf.setEnbale(false);
        }
    }

    @Override
    public void transFormAfterUnion(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
        // 数量转换
        transCollector.add(new QtyTransform(ctx));
    }

    @Override
    public void transFormAfterGroup(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
        Collection<String> qtyFilters = reportParam.getQtyFilters();
        // getQtyFilters must not return null. FilterQty is queued only when at least one quantity
        // filter exists.
        if (!qtyFilters.isEmpty()) {
            transCollector.add(new FilterQty(ctx));
        }

        // 增加物料分组转换
        AddMaterialGroup addMaterialGroup = new AddMaterialGroup(ctx, reportParam);
        // Writes the group into "materialgroup" from "material"; addNecessaryCol adds "material"
        // to the key columns for exactly this step.
        addMaterialGroup.setRepoMaterialGroupCol("materialgroup");
        addMaterialGroup.setRepoMaterialCol("material");
        transCollector.add(addMaterialGroup);
    }

    @Override
    public void transformResult(List<IDataTransform> transCollector, ReportDataCtx ctx) {
        // Looked up again from the context under the same class-name key that setupCtx uses, so
        // this is the same parameter object reportParam holds.
        DetailRptParam param = (DetailRptParam) ctx.getParam(DetailRptParam.class.getName());
        List<QFilter> headFilters = param.getHeadFilters();

        // 过滤数据，主要是为了字段过滤
        transCollector.add(new QtyHeadFilterTransform(headFilters));

    }

    /**
     * Lazy creation; reportParam must already be assigned.
     */
    private RptHandle getRptHandle() {
        if (rptHandle == null) {
            rptHandle = new RptHandle().setRptParam(reportParam);
        }
        return rptHandle;
    }

    /**
     * 获取固定的过滤条件
     * 
     * @return
     */
    private List<QFilter> getFixedFilter() {
        // The period-date range starts at billFromDate when opening and balance are shown, and at
        // fromDate otherwise; it always ends at toDate.
        List<QFilter> fs = new ArrayList<>();

        // 单据状态
        fs.add(RptUtil.buildStatusFs("status", reportParam.isIncludeSubmitStatus()));

        // 单据时间
        fs.add(RptUtil.buildBizTimeFs("perioddate",
                reportParam.isShowInitAndBalQty() ? reportParam.getBillFromDate() : reportParam.getFromDate(),
                reportParam.getToDate()));

        //只查询未更新单据
        if (!reportParam.isIncludeUnUpdateBal()) {
            // Added only when un-updated balances are excluded. Both isupdatebal and isvirtualbill
            // must equal "0".
            fs.add(new QFilter("isupdatebal", "=", "0").and("isvirtualbill", "=", "0"));
        }

        getRptHandle().appendCommonFs(fs);
        getRptHandle().appendWarehouseFs(fs);

        return fs;
    }

    @Override
    public List<AbstractReportColumn> buildShowColumn(List<AbstractReportColumn> columns, ReportDataCtx ctx) {
        Set<String> showQtyCols = ctx.getShowQtyCols();

        // Each quantity column can expand into up to three columns (in, out, balance), hence three
        // slots per shown quantity column.
        List<AbstractReportColumn> showCols = new ArrayList<>(columns.size() + showQtyCols.size() * 3);

        ReportColumn reportCol = null;

        boolean showInitAndBal = reportParam.isShowInitAndBalQty();
        boolean showInQty = reportParam.isShowInQty();
        boolean showOutQty = reportParam.isShowOutQty();

        String field = null;
        String qtyColName = null;
        ReportColumn tempQtyCol = null;
        boolean zeroShow = false;
        boolean scaleZero = false;
        boolean summary = false;
        // Every column must be a ReportColumn, or the cast throws. A quantity column in
        // showQtyCols is dropped and replaced, in order, by field_in, field_out and field_bal,
        // each only if its flag is set. For example, "qty" with in and balance on and out off
        // yields "qty_in" then "qty_bal". If no flag is set, the quantity disappears entirely.
        for (AbstractReportColumn col : columns) {
            reportCol = (ReportColumn) col;
            field = reportCol.getFieldKey();
            zeroShow = reportCol.isZeroShow();
            scaleZero = reportCol.isNoDisplayScaleZero();

            if (showQtyCols.contains(field)) {
                // 数量
                if (col instanceof DecimalReportColumn) {
                    // A summary value of 1 turns on summation in the derived columns.
                    summary = ((DecimalReportColumn) col).getSummary() == 1;
                }

                qtyColName = col.getCaption().getLocaleValue();
                String unitCol = reportCol.getMeasureUnitField();

                if (showInQty) {
                    tempQtyCol = ReportUtil.buildQtyCol(field + "_in",
                            new LocaleString(String.format(
                                    ResManager.loadKDString("%1$s（收入）", "DetailRptHandle_0", "scmc-im-report"),
                                    qtyColName)),
                            unitCol, summary);
                    // Each derived column inherits the source column's zero-display and scale-zero
                    // settings.
                    tempQtyCol.setZeroShow(zeroShow);
                    tempQtyCol.setNoDisplayScaleZero(scaleZero);
                    showCols.add(tempQtyCol);
                }

                if (showOutQty) {
                    tempQtyCol = ReportUtil.buildQtyCol(field + "_out",
                            new LocaleString(String.format(
                                    ResManager.loadKDString("%1$s（发出）", "DetailRptHandle_1", "scmc-im-report"),
                                    qtyColName)),
                            unitCol, summary);
                    tempQtyCol.setZeroShow(zeroShow);
                    tempQtyCol.setNoDisplayScaleZero(scaleZero);
                    showCols.add(tempQtyCol);
                }

                if (showInitAndBal) {
                    tempQtyCol = ReportUtil.buildQtyCol(field + "_bal",
                            new LocaleString(String.format(
                                    ResManager.loadKDString("%1$s（结余）", "DetailRptHandle_2", "scmc-im-report"),
                                    qtyColName)),
                            unitCol, summary);
                    tempQtyCol.setZeroShow(zeroShow);
                    tempQtyCol.setNoDisplayScaleZero(scaleZero);
                    showCols.add(tempQtyCol);
                }
            } else {
                showCols.add(col);
            }

            // The column object is already in showCols, so setting the hyperlink flag after adding
            // it still takes effect in the returned list.
            if ("billno".equals(field)) {
                reportCol.setHyperlink(true);
            }
        }

        return showCols;
    }

}
