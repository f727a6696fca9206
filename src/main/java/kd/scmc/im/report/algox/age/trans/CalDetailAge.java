/*
 * Turns the aged stock dataset into detail-age rows. It adds an empty "detailage" column, splits
 * each row per age segment through SplitRowFunction using the report's AgeRptParam and the shown
 * quantity columns, then drops the per-segment inbound quantity columns.
 */
package kd.scmc.im.report.algox.age.trans;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scmc.im.report.algox.age.AgeRptParam;
import kd.scmc.im.report.algox.age.AgeRptUtil;
import kd.scmc.im.report.algox.age.SplitParam;
import kd.scmc.im.report.algox.age.func.SplitRowFunction;

/**
 * 账龄明细表
 */
public class CalDetailAge implements IDataXTransform {

    private ReportDataCtx ctx;

    public CalDetailAge(ReportDataCtx ctx) {
        this.ctx = ctx;
    }

    @Override
    public DataSetX doTransform(DataSetX srcData) {
        // The column must exist before SplitRowFunction is built, because its constructor resolves
        // "detailage" from this row meta.
        srcData = srcData.addFields(new Field[]{new Field("detailage", DataType.StringType)}, new Object[]{""});

        AgeRptParam param = (AgeRptParam) ctx.getParam(AgeRptParam.class.getName());
        int[] ageSegment = param.getAgeSegment();

        Set<String> showQtyCols = ctx.getShowQtyCols();
        SplitParam splitParam = new SplitParam(showQtyCols, ageSegment);
        srcData = srcData.reduceGroup(new SplitRowFunction(srcData.getRowMeta(), splitParam));

        // 删除中间字段
        List<String> ageQtyCols = AgeRptUtil.buildAgeQtyCols(showQtyCols, ageSegment);
        // Only generated columns whose names contain "qty_in" are removed; any other age quantity
        // columns stay in the result.
        ageQtyCols = ageQtyCols.stream().filter(col -> col.contains("qty_in")).collect(Collectors.toList());
        srcData = srcData.removeFields(ageQtyCols.toArray(new String[]{}));

        return srcData;
    }
}
