/*
 * Holds the report form key, field keys, entry key and page-cache flag that the age report's form
 * plugin uses, so every read and write of these fields goes through the same string constants.
 */
package kd.scmc.im.report.algox.age;

import kd.scmc.im.report.algox.util.RptCol;

public interface AgeRpt extends RptCol{
	/** 库龄报表单据标识 */
	String P_name = "im_age_rpt";
	
	/** 账龄结算日期 */
	String F_closing_date = "closingdate";
	/** 间隔天数 */
	String F_age_val = "ageval";
	/** 账龄名称-账龄分布*/
	String F_age_name = "agename";
	/** 账龄分布分录 */
	String E_age_entry = "ageentry";
	/** 页面缓存：已删除账龄行标记 */
	String Del_age_row = "delete_age_row";
	/** True */
	String TRUE = "TRUE";
	
	/** 账龄追溯范围（天） */
	String RETROSPECT_DAYS = "retrospectdays";
	/** 显示账龄分组  */
	String SHOW_AGE_GROUP = "showagegroup";

	/** 账龄分布 */
	String AGESETTING = "agesetting";
}
