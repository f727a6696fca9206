// Stand-in of the host platform's compare operators (not the real platform).
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
    public static final String in = "in";

    private QCP() {
    }
}
