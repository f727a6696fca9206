package kd.scmc.im.report.algox.util;

/**
 * Field keys shared by the report forms and their data handles; report-specific interfaces extend it.
 */
public interface RptCol {
}
