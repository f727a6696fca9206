/*
 * Holds constants for the analysis reports; the private constructor prevents instances.
 */
package kd.scmc.im.report.common;

/**
 * 分析报表常量
 */
public class AnalyseReportConst {
	/** 内置物料基本分类标准 */
	public static final Long INIT_MATERIALGROUPSTANDARD_ID = 730148448254487552L;

	private AnalyseReportConst() {
	}
}
