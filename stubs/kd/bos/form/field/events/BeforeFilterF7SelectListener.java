// Host stand-in: filter-grid F7 listener.
package kd.bos.form.field.events;

public interface BeforeFilterF7SelectListener {
	void beforeF7Select(BeforeFilterF7SelectEvent evt);
}
