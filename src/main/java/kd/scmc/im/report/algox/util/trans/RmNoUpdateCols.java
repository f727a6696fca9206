package kd.scmc.im.report.algox.util.trans;

import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;

// SKELETON: to be written
public class RmNoUpdateCols implements IDataXTransform {
	private SrcBlockConf blockConf;

	public RmNoUpdateCols(SrcBlockConf blockConf) {
		this.blockConf = blockConf;
	}

	@Override
	public DataSetX doTransform(DataSetX srcData) {
		throw new UnsupportedOperationException();
	}
}
