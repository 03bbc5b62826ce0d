/*
 * Runs the login screen for the secure portal. onCreate loads SPortalConf and wires the form, then
 * a delayed onUILoaded takes one of two paths. With the config's auth_autologin set, it hides the
 * form and logs in with the configured credentials. Otherwise it restores saved choices from the
 * "sportal" SharedPreferences and fetches the portal's auth server list in SPortalGetPortalTask. A
 * login needs mPortalInfo, so startLogin fetches it first when absent. performLogin then runs
 * SPLoginTaskV1, whose onLoginBusy and onLoginFinish callbacks drive the UI. On success, settings
 * are saved and control passes to updateAppSelf or commitLogin.
 */
package com.garvira.sportal.sdk.deprecated;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvira.sportal.entry.SPAppInfo;
import com.garvira.sportal.entry.SPAuthServerInfo;
import com.garvira.sportal.entry.SPLiteBundle;
import com.garvira.sportal.entry.SPPortalInfo;
import com.garvira.sportal.entry.SPUserDataInfo;
import com.garvira.sportal.entry.SPortalConf;
import com.garvira.sportal.gateway.GatewayAgentAuth;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.sdk.app.SPLoginBaseActivity;
import com.garvira.sportal.sdk.app.SPNotifyManager;
import com.garvira.sportal.sdk.auth.SPAuthViewKit;
import com.garvira.sportal.sdk.vpn.SPNCServiceManagement;
import com.garvira.sportal.service.PortalSession;

import app.resources.ResourceUtil;
import app.device.FileUtils;
import app.device.CryptoUtils;
import app.device.DensityUtils;
import ui.widget.BaseDialog;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The activity shows the login dialog, initiates the login process and
 * handles the security portal or application according to the result
 * of the login process.
 */
public class SPLoginActivityV1 extends SPLoginBaseActivity implements View.OnClickListener, SPLoginTaskV1.OnLoginListener {

	/**
	 * Initialize sportal native library, <i>The method must be invoked firstly.</i>
	 * @param context - The context of parent caller.
	 */
	public static void initSecurePortal(Context context) {
		// Static, so it needs no activity instance and can run before this screen is created.
		SPLibBridge.initLibrary(context);
	}
	
	/**
	 * Loaded in onCreate; its auth_autologin flag picks the flow, and performLogin adds to its
	 * extras before each login.
	 */
	private SPortalConf         mConfig;
	/**
	 * Stays null until SPortalGetPortalTask succeeds; startLogin uses null to decide whether to
	 * fetch first.
	 */
	private SPPortalInfo        mPortalInfo     = null;
	
	private View                mRootView       = null;
	private ImageView           mTopBanner      = null;
	private View                mPaneAuthSvr    = null;
	private View                mPaneUsername   = null;
	private View                mPanePassword   = null;
	private TextView            mTextAuthSvr    = null;
	private TextView            mTextCertFile   = null;
	private EditText            mEditUsername   = null;
	private EditText            mEditPassword   = null;
	private CheckBox            mCkboxRemember  = null;
	private CheckBox            mCkboxAutoLogin = null;
	private Button              mBtnLogin       = null;
	private TextView            mTextNotice     = null;
	private ViewGroup           mPaneCover      = null;
	private ProgressBar         mProgressBar    = null;
	
	private int                 mSvrPort        = 443;
	private String              mSvrIP          = null;
	private String              mAuthSvrName    = "";
	/**
	 * Under protocol 5 this holds the certificate file name, not a typed user name.
	 */
	private String              mUsername       = "";	
	private String              mPassword       = "";
	private boolean             mRemember       = false;
	private boolean             mAutoLogin      = false;
	/**
	 * sub_type of the selected auth server; 5 means login with a certificate file.
	 */
	private int                 mAuthProtocol   = 0;
	/**
	 * Built from the filtered authList in the same order, so a dialog position also indexes
	 * authList.
	 */
	private String[]            mAuthSvrNameList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base class finishes an instance that is not the task root; such an instance goes no
		// further.
		if (isFinishing()) {
			return;
		}
		
		mConfig     = SPortalConf.load(this);
		mPortalInfo = null;
		mRootView   = View.inflate(this, ResourceUtil.getResourceId(this, "layout", "sportal_activity_login_v1"), null);
		setContentView(mRootView);
		
		mTopBanner      = (ImageView)ResourceUtil.findView(mRootView, "sportal_login_banner");
		mPaneAuthSvr    = ResourceUtil.findView(mRootView, "sportal_login_pane_authsvr");
		mPaneUsername   = ResourceUtil.findView(mRootView, "sportal_login_pane_username");
		mPanePassword   = ResourceUtil.findView(mRootView, "sportal_login_pane_password");
		mTextAuthSvr    = (TextView)ResourceUtil.findView(mRootView, "sportal_login_txt_authsvr");
	    mTextCertFile   = (TextView)ResourceUtil.findView(mRootView, "sportal_login_txt_certfile");
		mEditUsername   = (EditText)ResourceUtil.findView(mRootView, "sportal_login_edit_username");
		mEditPassword   = (EditText)ResourceUtil.findView(mRootView, "sportal_login_edit_password");
		mCkboxRemember  = (CheckBox)ResourceUtil.findView(mRootView, "sportal_login_chk_remmeber");
		mCkboxAutoLogin = (CheckBox)ResourceUtil.findView(mRootView, "sportal_login_chk_autologin");
		mBtnLogin       = (Button)ResourceUtil.findView(mRootView, "sportal_login_btn_login");
		mTextNotice     = (TextView)ResourceUtil.findView(mRootView, "sportal_login_txt_notice");
		mPaneCover      = (ViewGroup)ResourceUtil.findView(mRootView, "sportal_login_pane_cover");
		mProgressBar    = (ProgressBar)ResourceUtil.findView(mRootView, "sportal_login_prog_waiting");
		
		optimizeBannerView(mRootView, mTopBanner);
		
		// Starting value only: readOrWriteConfig may replace it with the saved server, and the
		// portal task then prefers the list entry with this name.
		mAuthSvrName    = mConfig.auth_server;
		mTextAuthSvr.setText(mAuthSvrName);
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// fix padding of checkbox in sdk versions prior to 4.2 
			int padding = (int)DensityUtils.dpToPx(this, 36.0f);
			mCkboxRemember.setPadding(padding, mCkboxRemember.getPaddingTop(), mCkboxRemember.getPaddingRight(), mCkboxRemember.getPaddingBottom());
			mCkboxAutoLogin.setPadding(padding, mCkboxAutoLogin.getPaddingTop(), mCkboxAutoLogin.getPaddingRight(), mCkboxAutoLogin.getPaddingBottom());
		}
		
		mTextAuthSvr.setOnClickListener(this);
		mTextCertFile.setOnClickListener(this);
		mCkboxRemember.setOnClickListener(this);
		mCkboxAutoLogin.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		
		// mAuthProtocol is still 0 here, so the user name field shows and the certificate text is
		// hidden.
		onAuthProtocolChanged();
		
		// Posting to the root view runs onUILoaded on the UI thread after onCreate returns.
		mRootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				onUILoaded();
			}
		}, 100);
	}
	
	/**
	 * Saves settings only for a manual login; remember is forced on when autologin was chosen. The
	 * credentials are passed on in a Bundle, and a non-null appInfo routes to updateAppSelf
	 * instead of commitLogin.
	 */
	private void onLoginSPortalSuccess(boolean noErr, SPAppInfo appInfo) {
		if(!mConfig.auth_autologin && noErr) {
			mRemember = mAutoLogin || mRemember;
			readOrWriteConfig(false);
		}
		
		SPUserDataInfo userData = PortalSession.instance(this).userdata();
		Bundle bundle = new Bundle();
		bundle.putString("vpn_username", mUsername);
		bundle.putString("vpn_password", mPassword);
		
		if(appInfo != null) {
			updateAppSelf(userData, bundle, null);
		}
		else {
			commitLogin(userData, bundle, null);
		}
	}
	
	/**
	 * With no list or a single server there is nothing to choose, so no dialog opens.
	 */
	private void onSelectAuthSvr() {
		if(mAuthSvrNameList == null || mAuthSvrNameList.length <= 1)
			return;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this, BaseDialog.getTheme());
		builder.setTitle("选择认证服务器").setCancelable(true);
		builder.setItems(mAuthSvrNameList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes authList directly because mAuthSvrNameList mirrors its order.
				mAuthSvrName = mPortalInfo.authList.get(which).name;
				mTextAuthSvr.setText(mAuthSvrName);
				mAuthProtocol = mPortalInfo.authList.get(which).sub_type;
				onAuthProtocolChanged();
			}
		});
		builder.setNegativeButton(Html.fromHtml("<font color='#13a0d6'>取消</font>"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});		
		AlertDialog alertDialog = builder.show();
		alertDialog.setCanceledOnTouchOutside(true);
	}

	private void onUILoaded() {
		SPNotifyManager.showNotification(this, false);
		
		// mPortalInfo is null at this point, so startLogin fetches the portal before logging in.
		if(mConfig.auth_autologin) {
			/* auto login */
			mUsername = mConfig.auth_username;
			mPassword = mConfig.auth_password;
			mPaneAuthSvr.setVisibility(View.INVISIBLE);
			mPaneUsername.setVisibility(View.INVISIBLE);
			mPanePassword.setVisibility(View.INVISIBLE);
			mCkboxRemember.setVisibility(View.INVISIBLE);
			mCkboxAutoLogin.setVisibility(View.INVISIBLE);
			mBtnLogin.setVisibility(View.INVISIBLE);
			startLogin();
		}
		else {
			// Overwrites the server, user name and password fields with saved values; they are
			// empty unless remember was saved.
			readOrWriteConfig(true);
			if(mRemember) {
				mEditUsername.setText(mUsername);
				mEditPassword.setText(mPassword);
				// Protocol 5 stores the certificate file name as the user name, so the same value
				// fills the certificate text.
				mTextCertFile.setText(TextUtils.isEmpty(mUsername) ? "请选择证书文件" : mUsername);
			}
			
			// The portal fetch that follows logs in at once only when autologin was saved.
			mCkboxRemember.setChecked(mRemember);
			mCkboxAutoLogin.setChecked(mAutoLogin);
			
			// query available servers here
			new SPortalGetPortalTask(mAutoLogin).execute();
		}
	}
	
	private void performLogin() {
		
		// Extras are created on first use, and the "sportal" entry is reset to "0" before every
		// login.
		if(mConfig.extras == null)
			mConfig.extras = new SPLiteBundle();
		
		mConfig.extras.put("sportal", "0");
			
		String username = mUsername;
		// For protocol 5 a name under 128 characters is treated as a file under external storage.
		// If that file exists, its bytes sent as unwrapped Base64 replace the user name. For
		// example, an existing "a.p12" is sent as its Base64 content, while a missing file's name
		// is sent unchanged.
		if(mAuthProtocol == 5 && username.length() < 128) {
			File certfile = new File(FileUtils.getExternalStoragePath() + "/" + username);
			if(certfile.exists()) {
				/* convert the certificate file to base64 */
				username = Base64.encodeToString(FileUtils.readFileBytes( FileUtils.getExternalStoragePath() + "/" + username ), Base64.NO_WRAP);
			}
		}
		
		// This activity is passed as the listener, so the task reports back through onLoginBusy
		// and onLoginFinish.
		new SPLoginTaskV1(this, mPortalInfo, null, mAuthSvrName, username, 
				mPassword, mConfig.sdcard_pin, mConfig.extras, this).execute();
	}
	
	/**
	 * read=true loads and read=false saves. On load, autologin implies remember, and the server,
	 * user name and password load only when remember is set. The password passes through
	 * CryptoUtils. On save, the user name and password are blanked unless remembering, but the
	 * server name is always stored. apply() writes without blocking the caller.
	 */
	private void readOrWriteConfig(boolean read) {
		if(read) {
			SharedPreferences config = getSharedPreferences("sportal", Context.MODE_PRIVATE);
			mAutoLogin = config.getBoolean("autologin", false);
			mRemember  = mAutoLogin || config.getBoolean("remember", false);
			mAuthSvrName = mRemember ? config.getString("auth_server", "") : "" ;
			mUsername    = mRemember ? config.getString("username", "") : "" ;
			mPassword    = mRemember ? CryptoUtils.decrypt(config.getString("password", "")) : "" ;
		}
		else {
			SharedPreferences config = getSharedPreferences("sportal", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = config.edit();
			editor.putBoolean("remember", mRemember);
			editor.putBoolean("autologin", mAutoLogin);
			editor.putString ("auth_server", mAuthSvrName);
			editor.putString ("username", mRemember ? mUsername : "");
			editor.putString ("password", mRemember ? CryptoUtils.encrypt(mPassword) : "");
			editor.apply();
		}
	}
	
	/**
	 * Clears any earlier notice, then logs in directly or fetches the portal with andLogin=true so
	 * performLogin follows the fetch.
	 */
	private void startLogin() {
		SPNotifyManager.showNotification(SPLoginActivityV1.this, false);
		
		SPNCServiceManagement.startOrStopNC(this, false, true, true);
		
		if(mTextNotice != null) {
			mTextNotice.setText("");
		}
		
		if(mPortalInfo == null) {
			/* fetch the portal info first, then log in */
			new SPortalGetPortalTask(true).execute();
		}
		else {
			performLogin();
		}
	}
	
	/**
	 * Only the visibility of the user name field and the certificate text changes; the password
	 * field stays shown for both.
	 */
	protected void onAuthProtocolChanged() {
		// protocol 5: login with a local certificate file
		if(mAuthProtocol == 5) {
			/* user must use certificate to login the vpn */
			mEditUsername.setVisibility(View.INVISIBLE);
			mTextCertFile.setVisibility(View.VISIBLE);
		}
		else {
			/* user logs in with user name and password */
			mEditUsername.setVisibility(View.VISIBLE);
			mTextCertFile.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View button) {
		if(button == mBtnLogin) {
			// Copies the form into the fields that performLogin and readOrWriteConfig use.
			// Autologin forces remember, as in readOrWriteConfig.
			mAuthSvrName = mTextAuthSvr.getText().toString();
			if(mAuthProtocol == 5) {
				mUsername = mTextCertFile.getText().toString();
			}
			else {
				mUsername = mEditUsername.getEditableText().toString();
			}
			mPassword = mEditPassword.getEditableText().toString();
			mAutoLogin = mCkboxAutoLogin.isChecked();
			mRemember  = mAutoLogin || mCkboxRemember.isChecked();
			
			if(mAuthProtocol == 5) {
				// The certificate must open as a keystore with the entered password, found under
				// the external storage path that performLogin also uses.
				if(!FileUtils.isValidKeyStore( FileUtils.getExternalStoragePath() + "/" + mTextCertFile.getText(), mPassword ) ) {
					SPAuthViewKit.showMsgBox(this, "提示", "证书文件无效或密码错误");
					return;
				}
			}
			else {
				// Checks the user name before the password, so only the first missing value is
				// reported.
				if(TextUtils.isEmpty(mUsername)) {
					SPAuthViewKit.showMsgBox(this, "提示", "用户名不能为空");
					return;
				}
				else if(TextUtils.isEmpty(mPassword)) {
					SPAuthViewKit.showMsgBox(this, "提示", "密码不能为空");
					return;
				}
			}
			
			startLogin();
		}
		else if(button == mCkboxRemember) {
			// Keeps the boxes consistent with mRemember = mAutoLogin || remember: clearing
			// remember clears autologin, and checking autologin checks remember.
			if(!mCkboxRemember.isChecked()) {
				mCkboxAutoLogin.setChecked(false);
			}
		}
		else if(button == mCkboxAutoLogin) {
			if(mCkboxAutoLogin.isChecked()) {
				mCkboxRemember.setChecked(true);
			}
		}
		else if(button == mTextAuthSvr) {
			onSelectAuthSvr();
		}
		else if(button == mTextCertFile) {
			onPickCertFile();
		}
	}
	
	/**
	 * Fetches portal info off the UI thread. An empty string means success; otherwise the
	 * gateway's error message comes back. andLogin decides whether performLogin runs after the
	 * list is filtered.
	 */
	private class SPortalGetPortalTask extends AsyncTask<String, String, String> {

		private boolean andLogin = false;
		public SPortalGetPortalTask(boolean andLogin2) {
			andLogin = andLogin2;
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			onLoginBusy(true);
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			GatewayRsp rsp = GatewayAgentAuth.getPortal(PortalSession.vpnHost(), PortalSession.vpnPort(), PortalSession.vpnSNI());
			if( rsp.errcode == 0) {
				// Written on the background thread; onPostExecute reads it after doInBackground
				// returns.
				mPortalInfo = (SPPortalInfo)rsp.getData();
				// Missing data on success becomes an empty SPPortalInfo, so the field is non-null
				// afterward.
				if(mPortalInfo == null) {
					mPortalInfo = new SPPortalInfo();
				}
				
				return "";
			}
				
			return rsp.errmsg;
		}
		
		@Override
		protected void onPostExecute(String errmsg) {
			if(TextUtils.isEmpty(errmsg)) {
				int index = 0;
				int defaultIndex = 0;
				// drop sub servers, forced QR code servers and unsupported protocols
				for (; index < mPortalInfo.authList.size(); index++) {
					SPAuthServerInfo svrInfo = mPortalInfo.authList.get(index);
					if(svrInfo.id != svrInfo.sub_id || svrInfo.sub_qrcode == 2
							|| svrInfo.sub_type == 9  || svrInfo.sub_type == 14
							|| svrInfo.sub_type == 12 || svrInfo.sub_type == 6
							|| svrInfo.sub_type == 4  || svrInfo.sub_type == 13
							|| svrInfo.sub_type == 18) {
						mPortalInfo.authList.remove(index);
						index--;
					}
					else if(mAuthSvrName.equals(mPortalInfo.authList.get(index).name)) {
						defaultIndex = index;
					}
				}
				
				// With no servers left, the current server name, protocol and choice list stay as
				// they were.
				if(!mPortalInfo.authList.isEmpty()) {
					mAuthSvrName = mPortalInfo.authList.get(defaultIndex).name;
					mAuthProtocol = mPortalInfo.authList.get(defaultIndex).sub_type;
					mTextAuthSvr.setText(mAuthSvrName);
					
					mAuthSvrNameList = new String[mPortalInfo.authList.size()];
					for(int k = 0; k < mPortalInfo.authList.size(); k++) {
						mAuthSvrNameList[k] = mPortalInfo.authList.get(k).name;
					}
				}

				// index is the kept count. For example, 1 kept server hides the pane and 3 kept
				// servers show it, unless config autologin hides it anyway.
				boolean hideAuthSvrPane = mConfig.auth_autologin || (index <= 1);
				mPaneAuthSvr.setVisibility(hideAuthSvrPane ? View.INVISIBLE : View.VISIBLE);
				onLoginBusy(false);
				// A follow-on login skips the visibility refresh; otherwise the form switches for
				// the default server's protocol.
				if(andLogin) {
					performLogin();
				}
				else {
					onAuthProtocolChanged();
				}
			}
			else {
				// Under config autologin the controls stay disabled after a failure, since the
				// form was hidden for that flow.
				mPaneCover.setVisibility(View.GONE);
				if(!mConfig.auth_autologin) {
					onLoginBusy(false);
				}
				SPAuthViewKit.showMsgBox(SPLoginActivityV1.this, "无法连接应用", errmsg);
			}
		}
	}
	
	@Override
	public void onLoginBusy(boolean busy) {
		mTextAuthSvr.setEnabled(!busy);
		mTextCertFile.setEnabled(!busy);
		mEditUsername.setEnabled(!busy);
		mEditPassword.setEnabled(!busy);
		mCkboxRemember.setEnabled(!busy);
		mCkboxAutoLogin.setEnabled(!busy);
		mBtnLogin.setEnabled(!busy);
		mPaneCover.setVisibility(busy ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLoginFinish(String errmsg, SPAppInfo appInfo) {
		// An empty message means success; any other text is shown as the failure reason.
		if(TextUtils.isEmpty(errmsg)) {
			onLoginSPortalSuccess(true, appInfo);
		}
		else {
			if(!mConfig.auth_autologin) {
				onLoginBusy(false);
			}
			
			SPAuthViewKit.showMsgBox(this, "无法登录应用", errmsg);
			if(mTextNotice != null) {
				mTextNotice.setText("");
			}
		}
	}
	
	protected void onPickCertFile() {
		// Only .pfx and .p12 names are listed, relative to the external storage path. File.list
		// returns null when the path is not a readable directory, so the click handler checks for
		// null.
		final String[] pkfiles = new File(FileUtils.getExternalStoragePath()).list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return (filename.endsWith(".pfx") || filename.endsWith(".p12"));
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this, BaseDialog.getTheme());
		builder.setTitle("请选择证书文件").setCancelable(true);
		builder.setItems(pkfiles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores only the file name; onClick and performLogin prepend the storage path.
				if(pkfiles != null && which < pkfiles.length)
					mTextCertFile.setText(pkfiles[which]);
			}
		});
		builder.setNegativeButton(Html.fromHtml("<font color='#13a0d6'>取消</font>"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});		
		AlertDialog alertDialog = builder.show();
		alertDialog.setCanceledOnTouchOutside(true);
	}
}
