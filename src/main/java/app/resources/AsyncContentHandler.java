/*
 * Runs ContentResolver.call requests off the caller's thread. enqueueCall wraps the arguments in a
 * CallPayload and posts it to a WorkerHandler on one HandlerThread shared by every instance. The
 * worker makes the call and posts the same payload back to this handler, where handleMessage
 * passes the token, cookie and result to onCallResult for subclasses. Calls run one at a time in
 * queue order. The no-argument Handler constructor needs a Looper on the constructing thread.
 */
package app.resources;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 在后台线程队列中异步调用 ContentProvider 方法，并在当前 Handler 上返回结果。
 */
public class AsyncContentHandler extends Handler {
	/**
	 * WorkerHandler 消息处理体
	 */
	protected final static class CallPayload {
		public String method;		//调用方法
		public String arg; 			//指定参数
		public Handler replyTo;		//返回处理句柄
		public Bundle extras;		//额外参数
		public Bundle result;		//调用结果
		public Object token;		//用户调用控制信息
		public Uri uri;				//调用的 URI
	}

	/**
	 * WorkerHandler 内部类，此 Handler 子类所在线程可异步处理消息
	 */
	protected class WorkerHandler extends Handler {
		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The resolver is weakly held; if it has been collected the request is dropped and no
			// reply is sent.
			ContentResolver resolver = resolverRef.get();
			if (resolver != null) {
				CallPayload payload = (CallPayload) msg.obj;
				payload.result = resolver.call(payload.uri, payload.method, payload.arg, payload.extras);

				// The reply carries the request's token in what, and arg1 is copied across.
				Message m = payload.replyTo.obtainMessage(msg.what, payload);
				m.arg1 = msg.arg1;
				m.sendToTarget();
			}
		}
	}

	/** 后台异步操作的 Handler */
	private Handler worker;
	/** 以弱引用持有 ContentResolver */
	final WeakReference<ContentResolver> resolverRef;
	/** 异步开启的线程 {@link HandlerThread} 的 Looper */
	private static Looper looper;

	public AsyncContentHandler(ContentResolver resolver) {
		resolverRef = new WeakReference<ContentResolver>(resolver);
		// The class lock ensures only the first constructor call starts the shared worker thread.
		synchronized (AsyncContentHandler.class) {
			if (looper == null) {
				HandlerThread thread = new HandlerThread("SPAsyncCallWorker");
				thread.start();
				looper = thread.getLooper();
			}
		}
		worker = new WorkerHandler(looper);
	}

	public void enqueueCall(int token, Object cookie, Uri uri, String method, String args, Bundle extras) {
		CallPayload payload = new CallPayload();
		payload.replyTo = this;
		payload.token = cookie;
		payload.uri = uri;
		payload.method = method;
		payload.arg = args;
		payload.extras = extras;

		Message msg = this.worker.obtainMessage(token, payload);
		this.worker.sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		CallPayload payload = (CallPayload) msg.obj;
		this.onCallResult(msg.what, payload.token, payload.result);
	}

	protected void onCallResult(int token, Object cookie, Bundle result) {
	}

	/**
	 * 取消任务
	 *
	 * @param token		支持根据 token 去取消任务
	 */
	public final void cancel(int token) {
		// Only calls still waiting in the worker queue are removed; a call already executing still
		// completes and replies.
		this.worker.removeMessages(token);
	}
}
