/*
 * Runs a text dialog that shows its caller's comma-separated "params" value one item per line in
 * the "content" field. Before display, the editor's length limit is taken from the "maxlength"
 * custom parameter. Pressing "btnok" sends the edited text and the button key back to the parent
 * view, then closes the dialog.
 */
package kd.scmc.im.report.invacc;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.control.Button;
import kd.bos.form.plugin.AbstractFormPlugin;

public class ImMultiTextDialogPlugin extends AbstractFormPlugin {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		this.addClickListeners("btnok");
	}

	public void click(EventObject evt) {
		super.click(evt);
		Button btn = (Button) evt.getSource();
		String key = btn.getKey();
		if ("btnok".equalsIgnoreCase(key)) {
			Object value = this.getModel().getValue("content");

			Map<String, Object> returnData = new HashMap <>();
			returnData.put("content", value);
			returnData.put("operateType", key);
			this.getView().returnDataToParent(returnData);
			this.getView().close();
		}
	}
	@Override
	public void afterBindData(EventObject e){
		super.afterBindData(e);
		HashMap<String, Object> prop = new HashMap<>(1);
		HashMap<String, Integer> editor = new HashMap<>(1);
		Object maxLengthValue=this.getView().getFormShowParameter().getCustomParam("maxlength");
		// Default limit used when the caller passes no "maxlength"; "200" gives a 200-character
		// editor, and a non-numeric value makes parseInt throw NumberFormatException.
		int maxLength=1000000;
		if(maxLengthValue!=null){
			maxLength= Integer.parseInt(maxLengthValue.toString());
		}
		editor.put("maxlength",maxLength );
		// The limit is nested under "item", so the control receives {"item": {"maxlength": n}}.
		prop.put("item", editor);
		this.getView().updateControlMetadata("content", prop);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);

		Object value = this.getView().getFormShowParameter().getCustomParam("params");
		value = this.convertArrayToMultiValue(value);
		this.getModel().setValue("content", value);
	}

	/**
	 * ,分隔转换成\n分隔
	 */
	private Object convertArrayToMultiValue(Object value) {
		// Null or whitespace-only input yields null, which clears "content"; otherwise "a,b,c"
		// becomes "a\nb\nc", with outer whitespace trimmed.
		if (value != null && !"".equals(value.toString().trim())) {
			String str = value.toString().replaceAll(",", "\n");
			return str.trim();
		}
		return null;
	}

}
