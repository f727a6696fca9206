// Host stand-in: group reduce function.
package kd.bos.algox;

import java.io.Serializable;

import kd.bos.algo.RowMeta;

public abstract class GroupReduceFunction implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract void reduce(Iterable<RowX> rows, Collector collector);

	public abstract RowMeta getResultRowMeta();
}
