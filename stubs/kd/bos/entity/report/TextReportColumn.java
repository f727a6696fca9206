// Host stand-in: text report column.
package kd.bos.entity.report;

public class TextReportColumn extends ReportColumn {
}
