/*
 * Full-screen activity that hosts one fragment chosen at runtime. onCreate reads a class name from
 * the "fragment_load_name" extra and creates that class through its no-arg constructor. It then
 * attaches the optional "fragment_load_bundle" extra as the fragment's arguments and replaces the
 * frame container with it. Activity results are passed on to that fragment after the superclass
 * has handled them.
 */
package com.belvilor.starrtc.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.rtc.R;
import app.util.ValueUtils;

/**
 * Fragment加载Activity<br>
 *
 * @Extra fragment_load_name 加载的fragment的名称
 * @Extra fragment_load_bundle 给fragment的bundle
 */
public class SRFragmentLoadActivity extends HostActivity {

	private Fragment fragment;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.activity_srfragment_load);

		// 获取intent
		intent = this.getIntent();

		// 根据intent中的信息来加载fragment
		loadFragment();
	}

	// 根据intent的extra中的对应参数 来加载fragment
	private void loadFragment() {

		String fragmentName = intent.getStringExtra("fragment_load_name");
		// A missing or empty name aborts creation with a NullPointerException.
		if (ValueUtils.isStringEmpty(fragmentName)) {
			throw new NullPointerException("fragment name is null");
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		fragment = createFragment(fragmentName);

		Bundle args = intent.getBundleExtra("fragment_load_bundle");
		if (args != null) {
			fragment.setArguments(args);
		}

		transaction.replace(R.id.activity_srfragment_load_frame, fragment);
		transaction.commit();
	}

	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T createFragment(String name) {

		try {
			// The name must be the fully qualified name of a Fragment subclass with an accessible
			// no-arg constructor; on reflection failures the stack trace is printed and null is
			// returned.
			Class<T> clazz = (Class<T>) Class.forName(name);
			return clazz.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Checked because the field is set only after loadFragment has run.
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
