// Host stand-in: decimal report column: summary 1 sums it in the total row.
package kd.bos.entity.report;

public class DecimalReportColumn extends ReportColumn {
	private int summary;

	public int getSummary() {
		return summary;
	}

	public void setSummary(int summary) {
		this.summary = summary;
	}
}
