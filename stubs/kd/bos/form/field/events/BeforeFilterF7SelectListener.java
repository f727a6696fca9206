// Stand-in of the host platform's filter-grid F7 listener (not the real platform).
package kd.bos.form.field.events;

public interface BeforeFilterF7SelectListener {
    void beforeF7Select(BeforeFilterF7SelectEvent evt);
}
