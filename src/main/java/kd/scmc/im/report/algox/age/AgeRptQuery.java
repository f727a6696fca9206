/*
 * Uses the report engine's default query behaviour and adds no members of its own.
 */
package kd.scmc.im.report.algox.age;

import kd.bplat.scmc.report.core.tpl.AbstractReportQuery;

public final class AgeRptQuery extends AbstractReportQuery {

}
