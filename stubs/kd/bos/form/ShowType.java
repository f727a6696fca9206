// Host stand-in: show types.
package kd.bos.form;

public enum ShowType {
	Modal, MainNewTabPage, NewWindow
}
