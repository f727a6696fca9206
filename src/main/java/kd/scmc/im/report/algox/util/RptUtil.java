/*
 * Static helpers for the inventory reports. They check and read values from a report view's model,
 * turn base-data multi-select collections into id lists, cut dates to midnight or shift them,
 * encode accounting periods, build quantity column names, and build status and business-time
 * QFilters. rebuildCondition loads the one enabled report configuration for a form from the cached
 * reader. It then trims a filter condition down to the columns that configuration uses. No state
 * is kept between calls; the only shared data are the public constants.
 */
package kd.scmc.im.report.algox.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.report.IReportListModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.scmc.im.utils.FormUtils;

public class RptUtil {

	/**
	 * 86,400,000 milliseconds. The product is computed in int and still fits below 2^31.
	 */
	public static final long ONE_DAY = 24 * 60 * 60 * 1000;
	
	public static final String INV_REAL_BAL = "im_inv_realbalance";// 实时结存表
	public static final String INV_PER_BAL = "im_inv_periodbalance";// 期末结存表
	public static final String SUFFIX_INIT = "";// 期初字段后缀
	public static final String SUFFIX_IN = "_in";// 收入字段后缀
	public static final String SUFFIX_OUT = "_out";// 发出字段后缀
	public static final String SUFFIX_BAL = "_bal";// 结存字段后缀
	public static final String DATA_TYPE_IN = "0";// 收入单据数据
	public static final String DATA_TYPE_OUT = "1";// 发出单据数据
	public static final String DATA_TYPE_INIT = "2";// 结存表数据(期初)
	public static final String DATA_TYPE_INIT_BILL = "3";// 单据数据(期初)
	// 常量
	public static final String DETAIL_AGE = "detailage";
	public static final String F_BASEDATAID = "fbasedataid";
	public static final Set<String> DATA_CTRL_FIELD = new HashSet<>(Arrays.asList("org", "user", "operator", "operatorgroup", "dept"));

	/**
	 * Returns true when the model value for colName is null, and in that case also shows a tip
	 * that names the column by its display name. Callers can stop on a true result. Any non-null
	 * value, including an empty string, counts as filled.
	 */
	public static boolean isNull(IReportView view, String colName) {
		IDataModel model = view.getModel();
		boolean isNull = model.getValue(colName) == null;
		if (isNull) {
			String collName = FormUtils.getColDisplayName(model, colName);
			// The inner loadKDString gives the localized template, and loadResFormat fills its %1
			// placeholder with the column's display name.
			String msg = ResManager.loadResFormat(ResManager.loadKDString("%1不能为空", "RptUtil_2", "scmc-im-report"), "ReportUtil_0", "scmc-im-report", collName);
			view.showTipNotification(msg);
		}
		return isNull;
	}

	/**
	 * The event source must be a ReportList, otherwise the cast throws ClassCastException. The row
	 * is then looked up in the list's report model by the clicked row index.
	 */
	public static DynamicObject getRptRowData(HyperLinkClickEvent e) {
		ReportList reportList = (ReportList) e.getSource();
		IReportListModel reportModel = reportList.getReportModel();
		return reportModel.getRowData(e.getRowIndex());
	}

	private static <T> List<T> getBaseDataIds(IReportView view, String col) {
		DynamicObjectCollection dys = view.getModel().getDataEntity().getDynamicObjectCollection(col);
		return getBaseDataIds(dys);
	}

	/**
	 * Each element's fbasedataid reference supplies the primary key. Because of erasure the cast
	 * to T is unchecked, so a wrong T shows up only when a caller reads an element. A null
	 * collection gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getBaseDataIds(DynamicObjectCollection dys) {
		List<T> ids = new ArrayList<>(20);
		if (dys != null) {
			for (DynamicObject dy : dys) {
				ids.add((T) dy.getDynamicObject(F_BASEDATAID).getPkValue());
			}
		}
		return ids;
	}

	/**
	 * No conversion happens here, so this works only when the primary key values are Long objects.
	 */
	public static List<Long> getBaseDataLongIds(IReportView view, String col) {
		return getBaseDataIds(view, col);
	}

	public static List<Object> getBaseDataObjIds(IReportView view, String col) {
		return getBaseDataIds(view, col);
	}

	/**
	 * Truncates to midnight in the default time zone, e.g. 14:35:20.500 becomes 00:00:00.000 of
	 * the same day.
	 */
	public static Date getShortDate(Date date) {
		return shortDate(date).getTime();
	}

	private static Calendar shortDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * Reuses the caller's Calendar instead of creating one per call. That calendar is modified and
	 * left set to the truncated date.
	 */
	public static Date shortDate(Calendar calendar, Date date) {
		calendar.setTime(date);
		return shortDate(calendar).getTime();
	}

	private static Calendar shortDate(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * With addDays 1 this gives the next midnight, which suits the exclusive upper bound of
	 * buildBizTimeFs.
	 */
	public static Date getShortDate(Date date, int addDays) {
		return getShortDate(date, Calendar.DAY_OF_MONTH, addDays);
	}

	/**
	 * Truncation happens before the add, so the result stays at midnight for any Calendar field
	 * passed as addType.
	 */
	public static Date getShortDate(Date date, int addType, int addDays) {
		Calendar calendar = shortDate(date);
		calendar.add(addType, addDays);
		return calendar.getTime();
	}

	/**
	 * Only the day is set to 1; unlike getShortDate, the time of day is kept.
	 */
	public static Date getFirstDateOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/**
	 * Encodes the period as year*100+month, adding 1 because Calendar months start at 0. For
	 * example, a date in month 12 with addPeriod 1 rolls over to month 1 of the next year and
	 * gives (year+1)*100+1.
	 */
	public static int getPeriod(Date date, int addPeriod) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MONTH, addPeriod);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		return year * 100 + month;
	}

	/**
	 * The receiver ids are copied into a new list, so the caller's collection is not changed. They
	 * come before the four suffixes. For column qty and receiver id 5, the collector gets qty5 and
	 * then the suffixed names such as qty_in, qty_out and qty_bal.
	 */
	public static void buildQtyCols(Collection<String> colCollector, Collection<String> sumNumCols, Collection<Object> receiverIds) {
		List<Object> suffixs = new ArrayList<>(receiverIds);
		suffixs.add(SUFFIX_INIT);
		suffixs.add(SUFFIX_IN);
		suffixs.add(SUFFIX_OUT);
		suffixs.add(SUFFIX_BAL);
		appendSuffixs(colCollector, sumNumCols, suffixs);
	}

	/**
	 * The order is column by column: every suffix for the first column, then every suffix for the
	 * next. Each suffix is joined by string conversion. Duplicates stay unless colCollector is a
	 * Set.
	 */
	public static void appendSuffixs(Collection<String> colCollector, Collection<String> cols, Collection<Object> suffixs) {
		for (String sumNumCol : cols) {
			for (Object suffix : suffixs) {
				colCollector.add(sumNumCol + suffix);
			}
		}
	}

	/**
	 * With includeSubmit the filter matches status B or C; without it, only C.
	 */
	public static QFilter buildStatusFs(String statusCol, boolean includeSubmit) {
		return includeSubmit ? new QFilter(statusCol, "in", new String[] { "B", "C" })
				: new QFilter(statusCol, "=", "C");
	}

	/**
	 * The range is half-open [from, to), so a row stamped exactly at to is left out. Pass the next
	 * day's midnight to include all of the last day.
	 */
	public static QFilter buildBizTimeFs(String bizTimeCol, Date from, Date to) {
		return new QFilter(bizTimeCol, ">=", from).and(bizTimeCol, "<", to);
	}

	/**
	 * Integer division truncates toward zero, so 36 hours gives 1. The result is negative when to
	 * is before from.
	 */
	public static int calBetweenDays(Date from, Date to) {
		long dTime = to.getTime() - from.getTime();
		return (int) (dTime / ONE_DAY);
	}

	/**
	 * A null code is treated as "1". Null and unknown codes both give name.
	 */
	public static String getDisplayProp(String type) {
		type = (type == null) ? "1" : type;
		switch (type) {
		case "1":
			return "name";
		case "2":
			return "number";
		case "3":
			return "name,number";
		case "4":
			return "number,name";
		default:
			return "name";
		}
	}

	/**
	 * Collects repo_col from every configuration column whose caltype is not D. It then removes,
	 * in place through the iterator, each filter row whose field name is not in that set. The name
	 * is cut at the first dot before the check, so material.number is checked as material.
	 */
	public static void rebuildCondition(FilterCondition condition, String formId) {
		DynamicObject rptConf = loadRptConf(formId);
		DynamicObjectCollection colEntry = rptConf.getDynamicObjectCollection("colsentry");
		Set<String> repoColSet = new HashSet<>(colEntry.size());
		for (DynamicObject entry : colEntry) {
			String repoCol = entry.getString("repo_col");
			String calType = entry.getString("caltype");
			if (!"D".equals(calType)) {
				repoColSet.add(repoCol);
			}
		}
		// If the set is empty the condition is left as it is, rather than every row being removed.
		if (repoColSet.isEmpty()) {
			return;
		}
		List<SimpleFilterRow> filterRow = condition.getFilterRow();
		for (Iterator<SimpleFilterRow> iterator = filterRow.iterator(); iterator.hasNext();) {
			SimpleFilterRow next = iterator.next();
			String fieldName = next.getFieldName();
			String key = fieldName;
			if (fieldName.contains(".")) {
				key = fieldName.substring(0, fieldName.indexOf("."));
			}
			if (!repoColSet.contains(key)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Reads status-1 configurations for the form through the cache. If there are several, it takes
	 * the first value in the returned map's iteration order. If there are none, it throws
	 * KDBizException.
	 */
	private static DynamicObject loadRptConf(String formId) {
		QFilter fs = new QFilter("report", "=", formId).and("status", "=", "1");
		Map<Object, DynamicObject> confInfo = BusinessDataReader.loadFromCache("scmc_report_conf", fs.toArray());
		if (!confInfo.isEmpty()) {
			DynamicObject[] cfs = confInfo.values().toArray(new DynamicObject[0]);
			// 按前面的条件进行过滤，结果集应最多只有一条数据，
			return cfs[0];
		} else {
			throw new KDBizException(ResManager.loadKDString("未读取到启用的报表配置。", "RptUtil_1", "scmc-im-report"));
		}
	}
}
