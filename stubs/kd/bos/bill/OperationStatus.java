// Stand-in of the host platform's operation status (not the real platform).
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
