package kd.scmc.im.report.algox.age;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;

/**
 * 库龄分段工具
 */
public class AgeRptUtil {
	/** 默认账龄分段 */
	public static final int[] DEF_AGE_SEGMENT = { 0, 30, 60, 90 };

	private AgeRptUtil() {
	}

	/**
	 * The label of the band [from, to), e.g. "0到29天".
	 */
	public static String buildAgeName(int from, int to) {
		return ResManager.loadKDString("{0}到{1}天", "AgeRptUtil_0", "scmc-im-report", from, to - 1);
	}

	/**
	 * The label of the open last band, e.g. "90天及以上".
	 */
	public static String buildAgeLastName(int from) {
		return ResManager.loadKDString("{0}天及以上", "AgeRptUtil_1", "scmc-im-report", from);
	}

	/**
	 * The column of a quantity column's band that starts at the boundary, e.g. "qty_in_30".
	 */
	public static String getQtyInCol(String col, int boundary) {
		return col + "_in_" + boundary;
	}

	public static List<String> buildAgeQtyCols(Collection<String> cols, int[] segment) {
		List<String> ageCols = new ArrayList<>(cols.size() * segment.length);
		for (String col : cols) {
			for (int boundary : segment) {
				ageCols.add(getQtyInCol(col, boundary));
			}
		}
		return ageCols;
	}

	/**
	 * Each quantity column followed by its band columns, in a new list.
	 */
	public static List<String> buildQtyCols(Collection<String> cols, int[] segment) {
		List<String> qtyCols = new ArrayList<>(cols.size() * (segment.length + 1));
		for (String col : cols) {
			qtyCols.add(col);
			for (int boundary : segment) {
				qtyCols.add(getQtyInCol(col, boundary));
			}
		}
		return qtyCols;
	}
}
