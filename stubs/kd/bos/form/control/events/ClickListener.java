// Stand-in of the host platform's click listener (not the real platform).
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {
    void click(EventObject evt);
}
