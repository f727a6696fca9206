// Report framework stand-in: data transform before the result.
package kd.bplat.scmc.report.core.tpl;

import kd.bos.algox.DataSetX;

public interface IDataXTransform {
	DataSetX doTransform(DataSetX srcData);
}
