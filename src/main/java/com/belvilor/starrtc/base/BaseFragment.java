/*
 * Abstract fragment base whose onCreateView runs a fixed order: prepareData, then it inflates
 * getLayoutId without attaching the view to the container, then it calls initView on that view. It
 * also gives typed access to a HostActivity host and logging tagged with the subclass name.
 */
package com.belvilor.starrtc.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.Logger;

/**
 * 基类Fragment
 * 
 *
 */
public abstract class BaseFragment extends Fragment {

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		prepareData();

		View contentView = inflater.inflate(getLayoutId(), container, false);
		initView(contentView);

		return contentView;

	}

	public abstract int getLayoutId();

	public abstract void prepareData();

	public abstract void initView(View contentView);

	public HostActivity getBaseActivity() {

		HostActivity activity = null;
		// Returns null when the fragment is not attached or its host is not a HostActivity.
		if (getActivity() != null && getActivity() instanceof HostActivity) {
			activity = ((HostActivity) this.getActivity());
		}

		return activity;
	}

	public void log(String msg) {

		Logger.info(this.getClass().getSimpleName() + "->", msg);
	}

}
