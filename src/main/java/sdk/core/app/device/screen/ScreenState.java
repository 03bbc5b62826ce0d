/*
 * Process-wide holder of whether the screen is on, written by ScreenReceiver through the
 * package-private setScreenOn() and read by others through getState().isOn().
 */
package sdk.core.app.device.screen;

/**
 * 屏幕状态
 */
public class ScreenState {

	private static volatile ScreenState instance;

	private ScreenOnState state;


	private ScreenState() {
		state = new ScreenOnState();
	}

	public static ScreenState getInstance() {
		if (instance == null) {
			instance = new ScreenState();
		}

		return instance;
	}


	public ScreenOnState getState() {
		return state;
	}

	void setScreenOn(boolean on) {
		this.state.on = on;
	}


	public class ScreenOnState {
		/**
		 * The screen is assumed on until the first screen-off broadcast arrives.
		 */
		private boolean on = true;

		public boolean isOn() {
			return on;
		}
	}
}
