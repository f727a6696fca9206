// Stand-in of the host platform's row collector (not the real platform).
package kd.bos.algox;

public interface Collector {
    void collect(RowX row);
}
