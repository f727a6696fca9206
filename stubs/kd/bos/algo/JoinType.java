// Host stand-in: join types.
package kd.bos.algo;

public enum JoinType {
	INNER, LEFT
}
