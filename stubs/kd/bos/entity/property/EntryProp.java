// Stand-in of the host platform's entry property (not the real platform).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntryProp extends DynamicProperty {
    private static final long serialVersionUID = 1L;

    public EntryProp(String name, String caption) {
        super(name, caption, "entry", null);
    }
}
