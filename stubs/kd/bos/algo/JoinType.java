// Stand-in of the host platform's join types (not the real platform).
package kd.bos.algo;

public enum JoinType {
    INNER, LEFT
}
