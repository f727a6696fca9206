/*
 * Pairs a set of quantity column keys with age boundaries. It keeps the references it is given and
 * returns them unchanged.
 */
package kd.scmc.im.report.algox.age;

import java.util.Set;

/**
 * 拆分字段参数
 */
public class SplitParam {
	private Set<String> qtyCols;
	private int[] ageSegment;
	
	public SplitParam(Set<String> qtyCols, int[] ageSegment) {
		this.qtyCols = qtyCols;
		this.ageSegment = ageSegment;
	}

	public Set<String> getQtyCols() {
		return qtyCols;
	}

	public int[] getAgeSegment() {
		return ageSegment;
	}
}
