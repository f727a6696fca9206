/*
 * For each input row and each age segment index, copies the row, overwrites every shown quantity
 * column with that segment's positive quantity and labels the copy with a detail-age text. A copy
 * is emitted only if at least one segment quantity is above zero, so one row can yield zero to
 * ageSegment.length rows. Column positions are resolved once in the constructor from the given row
 * meta, so every row passed to reduce must share that layout, and the output keeps the same meta.
 */
package kd.scmc.im.report.algox.age.func;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.dataentity.resource.ResManager;
import kd.bplat.scmc.report.util.TransformUtil;
import kd.scmc.im.report.algox.age.AgeRptUtil;
import kd.scmc.im.report.algox.age.SplitParam;

/**
 * 将账龄分段数量展开成行：每个账龄分段中数量大于0的生成一行，并填写明细账龄.
 */
public class SplitRowFunction extends GroupReduceFunction {

    private static final long serialVersionUID = 2271289537550473206L;

    private RowMeta rowMeta;

    /**
     * Maps each quantity column, each per-segment "_in_" column and "detailage" to its position in
     * rowMeta.
     */
    private Map<String, Integer> index;

    /**
     * Only the length is read in reduce; it sets how many segments each row is split into.
     */
    private int[] ageSegment;

    private Set<String> qtyCols;

    public SplitRowFunction(RowMeta rowMeta, SplitParam param) {
        this.rowMeta = rowMeta;
        this.qtyCols = param.getQtyCols();
        this.ageSegment = param.getAgeSegment();
        // The list is built from the same qtyCols and ageSegment that reduce iterates, so every
        // name looked up later is resolved here.
        List<String> allCols = AgeRptUtil.buildQtyCols(qtyCols, ageSegment);
        allCols.add("detailage");
        index = TransformUtil.buildIndexs(rowMeta, allCols);
    }

    @Override
    public void reduce(Iterable<RowX> iterable, Collector collector) {
        String qtyColAgeIn;
        for (RowX rowX : iterable) {
            // 每一条数据，按照账龄分段数量进行拆分
            for (int i = 0; i < ageSegment.length; i++) {
                // copy一条数据进行账龄计算
                RowX copy = rowX.copy();
                boolean flag = false;
                // 用分段数量替换对应的数量字段
                for (String qtyCol : qtyCols) {
                    // For example, qtyCol "qty" with i = 2 reads column "qty_in_2".
                    qtyColAgeIn = qtyCol + "_in" + "_" + i;
                    BigDecimal amtIn = rowX.getBigDecimal(index.get(qtyColAgeIn));
                    // Zero or negative segment quantities leave the copied original value in place
                    // and do not by themselves make the copy emitted.
                    if (BigDecimal.ZERO.compareTo(amtIn) < 0) {
                        Integer ind = index.get(qtyCol);
                        copy.set(ind, amtIn);
                        flag = true;
                    }
                }
                if (flag) {
                    // The last segment gets the open-ended label; both labels are formatted with
                    // the segment index i.
                    if (i == ageSegment.length - 1) {
                        copy.set(index.get("detailage"), ResManager.loadKDString("{0}天及以上", "SplitRowFunction_1", "scmc-im-report", i));
                    } else {
                        copy.set(index.get("detailage"), ResManager.loadKDString("{0}天", "SplitRowFunction_2", "scmc-im-report", i));
                    }
                    collector.collect(copy);
                }
            }
        }
    }

    @Override
    public RowMeta getResultRowMeta() {
        return rowMeta;
    }
}
