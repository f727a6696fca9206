// Host stand-in: an entry-row event: the entry and its rows.
package kd.bos.entity.datamodel.events;

import kd.bos.entity.property.EntryProp;

public class RowEventArgs {
	private final EntryProp entryProp;
	private final int[] rowIndexs;

	public RowEventArgs(EntryProp entryProp, int[] rowIndexs) {
		this.entryProp = entryProp;
		this.rowIndexs = rowIndexs;
	}

	public EntryProp getEntryProp() {
		return entryProp;
	}

	public int[] getRowIndexs() {
		return rowIndexs;
	}
}
