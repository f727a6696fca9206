// Stand-in of the host platform's hyperlink listener (not the real platform).
package kd.bos.form.events;

public interface HyperLinkClickListener {
    void hyperLinkClick(HyperLinkClickEvent evt);
}
