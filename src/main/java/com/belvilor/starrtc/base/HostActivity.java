package com.belvilor.starrtc.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 基类Activity: hosts the StarRTC screens and their fragments (see BaseFragment.getBaseActivity).
 */
public class HostActivity extends AppCompatActivity {
}
