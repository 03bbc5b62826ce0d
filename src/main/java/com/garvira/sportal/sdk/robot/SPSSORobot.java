/*
 * Fills text fields and clicks a button automatically when a configured activity comes to the
 * foreground. start replaces the item list and registers the robot as a resume listener only when
 * the list is not empty. onActivityResume then compares the resumed activity's class name with
 * each item and runs the fill-and-click for the first match only.
 */
package com.garvira.sportal.sdk.robot;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import app.resources.ActivityTracker;
import app.resources.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SSO auto click
 */
public class SPSSORobot implements ActivityTracker.ResumeListener {

	private static SPSSORobot _instance;
	public synchronized static SPSSORobot instance() {
		if (_instance != null) {
			return _instance;
		} else {
			_instance = new SPSSORobot();

			return _instance;
		}
	}

	private List<SPSSOItem> ssoList;

	public SPSSORobot() {
		ssoList = new ArrayList<SPSSOItem>();
	}

	/**
	 * Each input key is looked up as a view under the content view. A missing view returns false
	 * right away, before the button is touched, though fields handled earlier stay filled. The
	 * result is true only if the button exists and performClick reports a handled click.
	 */
	private boolean performSSOClick(Activity activity, SPSSOItem item) {
		View window = activity.findViewById(android.R.id.content);

		Iterator<String> ite = item.inputs.keySet().iterator();
		while(ite.hasNext()) {
			String roid = ite.next();
			View view = ResourceUtil.findView(window, roid);
			if (view == null) {
				return false;
			}
			if (view instanceof TextView) {
				((TextView) view).setText(item.inputs.get(roid));
			} else if (view instanceof Spinner) {
			}
		}

		View button = ResourceUtil.findView(window, item.button);
		if (button != null && button.performClick()) {
			return true;
		}

		return false;
	}

	@Override
	public void onActivityResume(Activity activity) {
		String name = activity.getClass().getName();
		for (SPSSOItem item : ssoList) {
			if (name.equals(item.activityClsName)) {
				performSSOClick(activity, item);
				break;
			}
		}

		return;
	}

	/**
	 * start to auto handle, element in robotList will clear
	 */
	public void start(List<SPSSOItem> robotList) {
		// Unregistering and clearing first means each call replaces the previous configuration
		// instead of adding to it. A null or empty list leaves the robot stopped.
		ActivityTracker.removeResumeListener(this);
		ssoList.clear();

		if (robotList != null && robotList.size() > 0) {
			ssoList.addAll(robotList);

			ActivityTracker.addResumeListener(this);
		}
	}
}
