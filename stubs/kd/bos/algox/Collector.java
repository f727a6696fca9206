// Host stand-in: row collector.
package kd.bos.algox;

public interface Collector {
	void collect(RowX row);
}
