// Stand-in of the host platform's show types (not the real platform).
package kd.bos.form;

public enum ShowType {
    Modal, MainNewTabPage, NewWindow
}
