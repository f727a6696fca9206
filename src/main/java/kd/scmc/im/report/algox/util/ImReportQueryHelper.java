/*
 * Builds and runs an inventory summary report query from a request parameter object. query checks
 * the request, turns it into a QueryParam that carries the report configuration, the display
 * columns and a SumRptParam holding organisations and dates, builds a report context from that and
 * returns the resulting DataSet. The configuration is the enabled record with the requested number
 * when one is given, or otherwise the default configuration for the summary report key. The class
 * holds no state and exposes only static methods.
 */
package kd.scmc.im.report.algox.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.bplat.scmc.report.common.QueryParam;
import kd.bplat.scmc.report.conf.BigTableColConf;
import kd.bplat.scmc.report.conf.ReportConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.ReportDataHandle;
import kd.bplat.scmc.report.util.ReportQuery;
import kd.bplat.scmc.report.util.ReportUtil;
import kd.scmc.im.report.algox.sum.SumRptParam;
import kd.scmc.im.utils.DateUtils;

public class ImReportQueryHelper {
    private static final String IM_SUM_RPT = "im_sum_rpt";

    private ImReportQueryHelper() {
    }

    /**
     * 按请求参数查询库存汇总报表数据
     *
     * @param param 请求参数
     * @return 返回计算结果dataset
     */
    public static DataSet query(ReqParam param) {
        // 1.校验参数合法性
        validate(param);
        // 2.查询参数对象装载
        QueryParam queryParam = buildSumQueryParam(param);

        // 3.创建查询上下文
        ReportDataCtx ctx = ReportQuery.buildReportDataCtx(queryParam);

        // 4.查询数据
        return ReportQuery.queryData(ctx);
    }

    private static void validate(ReqParam param) {
        // Each check throws a KDBizException whose message names the missing field, and a null
        // request is reported as missing orgIds. Dates are only checked for emptiness here; their
        // format is first parsed in buildSumQueryParam.
        if (param == null || CollectionUtils.isEmpty(param.orgIds)) {
            throw new KDBizException(ResManager.loadKDString("输入的[{0}]参数不能为空", "ImReportQueryHelper_0", "scmc-im-report", "orgIds"));
        }
        if (StringUtils.isEmpty(param.beginDate)) {
            throw new KDBizException(ResManager.loadKDString("输入的[{0}]参数不能为空", "ImReportQueryHelper_0", "scmc-im-report", "beginDate"));
        }
        if (StringUtils.isEmpty(param.getEndDate())) {
            throw new KDBizException(ResManager.loadKDString("输入的[{0}]参数不能为空", "ImReportQueryHelper_0", "scmc-im-report", "endDate"));
        }
    }

    /**
     * 装载查询参数对象
     */
    private static QueryParam buildSumQueryParam(ReqParam param) {
        QueryParam queryParam = new QueryParam();
        // 1.指定报表配置对象 未指定配置编号时使用汇总表默认配置
        DynamicObject confModel;
        // An empty or null configuration number falls back to the default summary configuration,
        // while a given number must match an enabled record or loadConfModel throws.
        if (StringUtils.isNotEmpty(param.getConfNo())) {
            confModel = loadConfModel(param.getConfNo());
        } else {
            confModel = ReportDataHandle.loadConfModel(IM_SUM_RPT);
        }
        queryParam.setConf(confModel);

        //2.设置报表查询全局fs
        queryParam.setCommonFs(param.qFilter);

        // 3.加载报表配置信息
        ReportConf reportConf = ReportDataHandle.loadReportConf(confModel);
        // 3.1获取所有数量列
        Set<String> allQtyCols = ReportUtil.filterBigtableCols(reportConf, (BigTableColConf colConf) -> "B".equals(colConf.getCalType()));
        // 3.2获取所有分组列
        Set<String> allKeyCols = ReportUtil.filterBigtableCols(reportConf, (BigTableColConf colConf) -> "A".equals(colConf.getCalType()));
        // 4 设置其它必要参数
        // 4.1设置报表显示Key列 大表配置calType为A的字段
        queryParam.setShowKeyCols(allKeyCols);
        // 4.2设置报表显示数量列 大表配置calType为B的字段
        queryParam.setShowQtyCols(allQtyCols);

        // 4.3设置报表待汇总key列
        queryParam.setSumKeyCols(new HashSet<>());

        // 4.4设置不显示合计数量
        queryParam.setShowTotalQty(false);

        // 5 设置报表自定义参数
        SumRptParam sumRptParam = new SumRptParam();
        sumRptParam.setOrgs(param.getOrgIds());
        sumRptParam.setFromDate(DateUtils.parseDate(param.getBeginDate()));
        // 结束日期偏移1
        sumRptParam.setToDate(RptUtil.getShortDate(DateUtils.parseDate(param.getEndDate()), 1));
        // 单据起始日期取起始日期所在月的首日
        sumRptParam.setBillFromDate(ImReportQueryHelper.getFirstDateOfMonth(sumRptParam.getFromDate()));

        // The remaining custom fields are given empty collections, a null material filter and
        // standard mode, so none of them is left unset.
        sumRptParam.setReceiverTypeIds(new HashMap<>());
        sumRptParam.setFixdReceiverType(new HashMap<>());
        sumRptParam.setMaterialtypes(new HashSet<>());
        sumRptParam.setOnlyMaterialIdFs(false);
        sumRptParam.setMaterialFs(null);
        sumRptParam.setHeadFilters(new ArrayList<>());
        sumRptParam.setQtyFilters(new ArrayList<>());
        sumRptParam.setDefStander(true);

        Map<String, Object> customerParam = new HashMap<>();
        // The custom parameter is keyed by the SumRptParam class name, so code reading it must
        // look it up under that same key.
        customerParam.put(SumRptParam.class.getName(), sumRptParam);

        // 标识报表号
        customerParam.put("report", IM_SUM_RPT);
        queryParam.setCustomParam(customerParam);

        return queryParam;
    }

    /**
     * 返回本月首日
     */
    private static Date getFirstDateOfMonth(Date date) {
        // Only DAY_OF_MONTH is changed, so the hours, minutes and seconds of the input survive,
        // and the calendar uses the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * 加载数据库中配置的有效报表配置
     */
    public static DynamicObject loadConfModel(String confNo) {
        // Only records with a matching number and status "1" are read, through the business data
        // cache. If several match, the first value in the map's iteration order is returned, and
        // if none match a KDBizException is thrown.
        QFilter fs = new QFilter("number", "=", confNo).and("status", "=", "1");
        Map<Object, DynamicObject> confInfo = BusinessDataReader.loadFromCache("scmc_report_conf", fs.toArray());
        if (!confInfo.isEmpty()) {
            DynamicObject[] cfs = confInfo.values().toArray(new DynamicObject[0]);
            return cfs[0];
        } else {
            // 未读取到启用的报表配置
            throw new KDBizException(ResManager.loadKDString("未读取到启用的报表配置", "ReportDataHandle_1", "mpscmm-mscommon-report"));
        }
    }
}
