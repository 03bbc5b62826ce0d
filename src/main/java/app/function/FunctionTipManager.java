/*
 * Keeps an in-memory count per function id and broadcasts each change as a UI_ACTION_TAB_TIP
 * intent carrying the id and the count. startListening sends a MSG_FUNCTION_UPDATE_INFO request
 * through a lazily created ListRequest subclass. Its onItems callback stores each returned count
 * through setCount and then broadcasts MSG_EVENT_RECEIVED. The single instance is created on the
 * first getInstance call through a holder class.
 */
package app.function;

import android.content.Intent;
import android.util.SparseIntArray;

import app.event.BroadcastManager;
import app.request.ListRequest;
import app.file.LogUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * 客户端首页更新提示管理器
 * <p/>
 * 向服务器获取各功能模块的更新数目并记录于客户端
 */
public class FunctionTipManager {

	private SparseIntArray	functionCounts;		// 存储各功能id目的更新次数
	private FunctionUpdateListener updateListener;

	/**
	 * 向服务器请求各功能模块的更新情况
	 */
	public void startListening() {

		// The request object is created once and reused for every later poll.
		if (updateListener == null) {
			updateListener = new FunctionUpdateListener();
		}

		updateListener.doPost();
	}

	public static FunctionTipManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 把数据项的数量增加1
	 */
	public void increment(int functionId) {
		// SparseIntArray returns 0 for an unknown id, so the first increment stores 1.
		int count = functionCounts.get(functionId);
		count++;
		setCount(functionId, count);
	}

	private FunctionTipManager() {
		functionCounts = new SparseIntArray();
	}

	/**
	 * Defer loading this class until {@link #getInstance()} is called
	 */
	private static class InstanceHolder {
		/**
		 * Class initialisation makes this creation lazy and thread-safe without locking.
		 */
		static final FunctionTipManager INSTANCE = new FunctionTipManager();
	}

	/**
	 * get item number of some id
	 */
	public int getCount(int functionId) {
		return functionCounts.get(functionId);
	}

	/**
	 * set the item number of some id to 0
	 */
	public void clearCount(int functionId) {
		setCount(functionId, 0);
	}

	/**
	 * set the number of items in some function
	 */
	public void setCount(int functionId, int count) {

		// Only -1 is rejected. Any other id is stored and broadcast.
		if (functionId == -1) {
			LogUtils.error("function id is out of range, id: ", Integer.toString(functionId));
			return;
		}

		functionCounts.put(functionId, count);

		Intent intent = new Intent("com.belvilor.product.UI_ACTION_TAB_TIP");
		intent.putExtra("func_id", functionId);
		intent.putExtra("func_count", count);

		BroadcastManager.getInstance().sendBroadcast(intent);
	}

	private class FunctionUpdateListener extends ListRequest<FunctionUpdateInfo> implements
			ListRequest.ItemListener<FunctionUpdateInfo> {

		FunctionUpdateListener() {
			super("MSG_FUNCTION_UPDATE_INFO", FunctionUpdateInfo.class, "functionUpdateList");
			setItemListener(this);
		}

		@Override
		public void onItems(int error, List<FunctionUpdateInfo> list) {

			// An error or a null list leaves the counts unchanged and sends no broadcast.
			if (error == 0 && list != null) {
				for (FunctionUpdateInfo item : list) {
					FunctionTipManager.this.setCount(item.functionId, item.updateCount);
				}

				// notify any function that event received
				BroadcastManager.getInstance().sendBroadcast("com.belvilor.product.MSG_EVENT_RECEIVED");
			}
		}

		@Override
		protected void bindItems(List<FunctionUpdateInfo> list) {
		}

		protected void onError(int resp, IOException err, JSONObject details) {
			throw new AbstractMethodError();
		}
	}

}
