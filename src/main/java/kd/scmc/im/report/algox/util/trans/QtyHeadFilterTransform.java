package kd.scmc.im.report.algox.util.trans;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.core.tpl.IDataTransform;

/**
 * Built from a list of head filters and declares no fields.
 */
public class QtyHeadFilterTransform implements IDataTransform {

	public QtyHeadFilterTransform(List<QFilter> headFilters) {
	}
}
