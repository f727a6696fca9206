// Host stand-in: operation status.
package kd.bos.bill;

public enum OperationStatus {
	ADDNEW, EDIT, VIEW
}
