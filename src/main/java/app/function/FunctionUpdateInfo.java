/*
 * Parses one entry of the function update list: a function id, which also serves as the item id,
 * and its update count.
 */
package app.function;

import e.c.b.d.message.IdentifiedItem;

import org.json.JSONObject;

/**
 * 请求响应类，包含功能更新数目
 */
public class FunctionUpdateInfo extends IdentifiedItem {

	int	functionId;		// 功能id
	int	updateCount;	// 更新数目

	@Override
	public String getId() {
		return Integer.toString(functionId);
	}

	@Override
	public void parseFrom(JSONObject json) {
		super.parseFrom(json);

		if (json != null) {
			// optInt yields 0 when a field is missing.
			functionId = json.optInt("functionId");
			updateCount = json.optInt("updateCount");
		}
	}

}
