// Report framework stand-in: transform of the result.
package kd.bplat.scmc.report.core.tpl;

import kd.bos.algo.DataSet;

public interface IDataTransform {
	DataSet doTransform(DataSet srcData);
}
