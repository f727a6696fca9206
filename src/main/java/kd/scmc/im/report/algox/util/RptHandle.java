/*
 * Adjusts report query filters, source block configurations and the report context according to an
 * RptParam. setRptParam must be called before appendCommonFs, appendWarehouseFs, handleMaterialFs
 * or addNecessaryCol, because these read the stored parameter directly. setImHeadFilter takes its
 * own parameter for the head filters but still reads and writes the material group filter of the
 * stored one. The org and material column names can be overridden, and the auxiliary and master id
 * column names are fixed. Most methods change the passed lists, block configurations or QFilters
 * in place instead of returning new ones.
 */
package kd.scmc.im.report.algox.util;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataType;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.conf.BigTableColConf;
import kd.bplat.scmc.report.conf.ReportConf;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.scmc.im.report.algox.util.trans.RmNoUpdateCols;
import kd.scmc.im.utils.DateUtils;

import org.apache.commons.lang3.StringUtils;

public class RptHandle {
    private String orgCol = "org";
    private String auxptyCol = "auxpty";
    private String materialCol = "material";
    private String mtMasteridCol = "materialmasterid";

    private RptParam rptParam;

    public RptHandle setRptParam(RptParam rptParam) {
        this.rptParam = rptParam;
        return this;
    }

    public void setOrgCol(String orgCol) {
        this.orgCol = orgCol;
    }

    public void setMaterialCol(String materialCol) {
        this.materialCol = materialCol;
    }

    /**
     * A null list is ignored, but orgs must be set. A single org gives an equality filter and any
     * other count gives an "in" filter; for example [1001] gives org = 1001, while [1001, 1002]
     * gives org in (1001, 1002).
     */
    public void appendCommonFs(List<QFilter> fs) {
        if (fs != null) {
            List<Long> orgs = rptParam.getOrgs();
            // 库存组织过滤
            fs.add(orgs.size() == 1 ? new QFilter(orgCol, "=", orgs.get(0)) : new QFilter(orgCol, "in", orgs));

            // 物料分组过滤
            QFilter materialGroupFs = rptParam.getMaterialGroupFs();
            // The group filter is added only in standard mode, so a group filter stored in
            // non-standard mode is not applied here.
            if (materialGroupFs != null && rptParam.isDefStander()) {
                fs.add(rptParam.getMaterialGroupFs());
            }
            // 物料类型过滤
            Set<String> materialTypes = rptParam.getMaterialTypes();
            if (materialTypes != null && materialTypes.size() > 0) {
                fs.add(new QFilter(materialCol + ".materialtype", "in", materialTypes));
            }

            // 物料过滤
            QFilter materialFs = rptParam.getMaterialFs();
            if (materialFs != null) {
                fs.add(materialFs);
            }

            // 辅助属性过滤
            List<Object> auxptyIds = rptParam.getAuxptyIds();
            // Unlike material types, which need at least one entry, a non-null but empty auxiliary
            // id list still adds an "in" filter.
            if (auxptyIds != null) {
                fs.add(new QFilter(auxptyCol, "in", auxptyIds));
            }
        }
    }

    // 仓库过滤
    public void appendWarehouseFs(List<QFilter> fs) {
        // The list must be non-null, and the column name "warehouse" is fixed; a null or empty id
        // list adds nothing.
        List<Long> wareHouseIds = rptParam.getWareHouseIds();
        if (wareHouseIds != null && !wareHouseIds.isEmpty()) {
            fs.add(new QFilter("warehouse", "in", wareHouseIds));
        }
    }

    /**
     * 对物料[含物料参与的查询条件]的筛选进行特殊处理
     * <p>
     * 如果仅按{@link RptParam#orgs} {@link RptParam#materialGroupFs}来筛选
     * 则物料列改用物料主档id列
     */
    public void handleMaterialFs(SrcBlockConf blockConf) {
        List<QFilter> headFilters = rptParam.getHeadFilters();
        // Material types must be non-null here. The redirect happens only when there are no
        // material types, no head filters, and either no material filter or one marked as id-only.
        // If the block maps no master id column, the material mapping stays as it is.
        if (rptParam.getMaterialTypes().isEmpty()
                && (rptParam.isOnlyMaterialIdFs() || rptParam.getMaterialFs() == null)
                && (headFilters == null || headFilters.isEmpty())) {
            Map<String, String> repoColSrcColMap = blockConf.getRepoColFullSrcColMap();
            String materialMasteridCol = repoColSrcColMap.get(mtMasteridCol);
            if (StringUtils.isNotBlank(materialMasteridCol)) {
                repoColSrcColMap.put(materialCol, materialMasteridCol);
            }
        }
    }

    /**
     * 按期间过滤余额: period <= 期间 < endperiod, 并允许不匹配
     */
    public void handlePerBalFs(SrcBlockConf blockConf, int period) {
        // For period 5, a balance row with period 3 and endperiod 8 matches, while one with
        // endperiod 5 does not.
        QFilter allFs = new QFilter("period", "<=", period)
                .and("endperiod", ">", period);
        // 保留原基础过滤条件
        QFilter dataFs = blockConf.getDataFs();
        if (dataFs != null) {
            allFs.and(dataFs);
        }
        blockConf.setDataFs(allFs);
        blockConf.setAllowNotMatch(true);
    }

    /**
     * 移除不参与更新的列
     */
    public void handleNoUpdateCols(SrcBlockConf blockConf) {
        blockConf.getDataTransform().add(new RmNoUpdateCols(blockConf));
    }

    /**
     * 是否处理初始化单据
     */
    public void handleInitBill(SrcBlockConf blockConf, boolean includeUnUpdateBal) {
        // 不包含未更新余额
        if (!includeUnUpdateBal) {
            // Only the purchase-in and sales-out source entities get the extra condition, and for
            // them the block must already have a data filter.
            String srcEntity = blockConf.getSrcEntity();
            if ("im_purinbill".equals(srcEntity) || "im_saloutbill".equals(srcEntity)) {
                // 不包含初始化单据
                QFilter dataFs = blockConf.getDataFs();
                dataFs.and("isinitbill", "=", "0");
                blockConf.setDataFs(dataFs);
            }
        }
    }


    // 非标准模式下 对物料字段进行分组
    public void addNecessaryCol(ReportDataCtx ctx) {
        boolean defStander = rptParam.isDefStander();
        if (!defStander) {
            ctx.getShowKeyCols().add(materialCol);
        }
    }

    /**
     * Each head filter's property is translated through the column map, keeping its own name when
     * unmapped. The part before the first "_" is checked against the quantity columns, so
     * "qty_ref_x" counts as "qty". Non-quantity filters go to the page filters, while filters on
     * quantity columns are not added there. Non-standard material group filters are renamed to
     * group instead. The QFilter objects are changed in place.
     */
    public void setImHeadFilter(ReportDataCtx ctx, RptParam rptParam) {
        List<QFilter> headFilters = rptParam.getHeadFilters();
        // 先转换相关过滤字段 再过滤
        Set<String> qtyCols = ctx.getSumQtyCols4Count();
        if (headFilters != null && !headFilters.isEmpty()) {
            Map<String, String> transHeadFiltersMap = this.buildTransHeadFiltersMap(ctx);
            // 这里判断哪些可以数据库内过滤 构建筛选条件
            List<QFilter> billHeadFilters = new LinkedList<>();
            QFilter materialGroupFilter = null;
            for (QFilter headFilter : headFilters) {
                String originalProp = headFilter.getProperty();
                Object val = headFilter.getValue();
                String newProp = transHeadFiltersMap.get(originalProp);
                newProp = newProp == null ? originalProp : newProp;
                String cp = headFilter.getCP();

                if ("materialgroup".equals(originalProp) && !rptParam.isDefStander()) {
                    // 非标准模式的物料分组 替换成group字段
                    originalProp = originalProp.replace("materialgroup", "group");
                    newProp = newProp.replace("materialgroup", "group");
                    headFilter.__setProperty(newProp);
                    materialGroupFilter = headFilter;
                } else if (!qtyCols.contains(originalProp.split("_")[0])) {
                    // 非数量列的查询条件加入分页过滤
                    headFilter.__setProperty(newProp);
                    billHeadFilters.add(headFilter);
                }

                // 对 is null is not null 进行特殊处理
                if ("is null".equals(cp) || "is not null".equals(cp)) {
                    String qcp = "is null".equals(cp) ? "=" : "!=";
                    headFilter.clearNests();
                    if (originalProp.equals(newProp) || originalProp.contains("_ref_")) {
                        // 未转换的字段或引用属性 按空串比较
                        headFilter.__setCP(qcp);
                        headFilter.__setValue("");
                    } else {
                        headFilter.__setProperty(originalProp);
                        headFilter.__setCP(qcp);
                        headFilter.__setValue(0);
                    }
                }

                // 对日期进行特殊处理
                Map<String, DataType> dataTypeMap = ctx.getReportConf().getDataTypeMap();
                // The type is looked up by the original property name, which for a non-standard
                // material group filter has already been renamed to group.
                if (DataType.TimestampType.equals(dataTypeMap.get(originalProp)) && "=".equals(cp) && val instanceof String) {
                    Date date = DateUtils.parseDate(val.toString());
                    headFilter.__setValue(date);
                }
            }

            QFilter materialGroupFs = this.rptParam.getMaterialGroupFs();
            // 针对非标准查询 添加物料分组过滤
            if (materialGroupFilter != null) {
                if (materialGroupFs == null) {
                    this.rptParam.setMaterialGroupFs(materialGroupFilter);
                } else {
                    materialGroupFs.and(materialGroupFilter);
                }
            }
            // 将需要在分录上过滤的条件添加到分页过滤里
            ctx.getPageFs().addAll(billHeadFilters);
        }
    }

    /**
     * Every big-table column maps to itself, except long-typed columns, which map to the column
     * joined by "." to the display property from RptUtil.getDisplayProp. Each reference property p
     * of column c also adds c_ref_p mapped to c.p; for example, material_ref_name maps to
     * material.name.
     */
    private Map<String, String> buildTransHeadFiltersMap(ReportDataCtx ctx) {
        ReportConf reportConf = ctx.getReportConf();
        List<BigTableColConf> bigTableColConf = reportConf.getBigTableColConf();
        Map<String, String> resultMap = new HashMap<>(bigTableColConf.size());

        for (BigTableColConf colConf : bigTableColConf) {
            String key = colConf.getCol();
            String val = key;
            String showProp = colConf.getShowProp();
            if (colConf.getDataType() == DataType.LongType) {
                val = String.join(".", key, RptUtil.getDisplayProp(showProp));
            }
            resultMap.put(key, val);
            List<String> showRefProps = colConf.getShowRefProps();
            if (showRefProps != null && !showRefProps.isEmpty()) {
                showRefProps.stream().forEach(c -> resultMap.put(String.join("_ref_", key, c), String.join(".", key, c)));
            }
        }
        return resultMap;
    }

}
