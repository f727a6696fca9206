// Stand-in of the host platform's text report column (not the real platform).
package kd.bos.entity.report;

public class TextReportColumn extends ReportColumn {
}
