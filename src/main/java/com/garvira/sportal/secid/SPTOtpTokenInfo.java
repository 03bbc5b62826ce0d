package com.garvira.sportal.secid;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * OTP动态口令令牌信息对象
 */
public class SPTOtpTokenInfo {

	/**
	 * 错误代码
	 */
	public int errcode = 0;

	/**
	 * OTP令牌（安全码）
	 */
	public String token = "";

	/**
	 * 令牌剩余有效时间（秒）
	 */
	public int left = 30;

	/**
	 * 令牌URI（otpauth://totp/...）
	 */
	public String otpuri = "";

	/**
	 * 令牌类型（hotp,totp）
	 */
	public String type = "";

	/**
	 * 令牌标签名
	 */
	public String label = "";

	/**
	 * 令牌认证主体 (org)
	 */
	public String issuer = "";

	/**
	 * 令牌账户名
	 */
	public String accountname = "";

	/**
	 * 令牌密钥 (base32)
	 */
	public String secret = "";

	/**
	 * 算法 (sha1/sha256/sha512)
	 */
	public String algorithm = "";

	/**
	 * 动态口令验证码长度 6位/8位
	 */
	public int digits = 0;

	/**
	 * HOTP因子参数 (counter)
	 */
	public int counter = 0;

	/**
	 * TOTP因子参数 (period)
	 */
	public int period = 0;

	public String buildOtpURI() {

		StringBuilder uriBuild = new StringBuilder();
		uriBuild.append("otpauth://");
		if ("hotp".equalsIgnoreCase(this.type)) {
			uriBuild.append("hotp");
		} else {
			uriBuild.append("totp");
		}
		uriBuild.append("/");
		if (!TextUtils.isEmpty(this.issuer)) {
			// The issuer and the account name go through Uri.encode, but the secret and algorithm
			// are appended as they are.
			uriBuild.append(Uri.encode(this.issuer)).append(":");
		}
		if (!TextUtils.isEmpty(this.accountname)) {
			uriBuild.append(Uri.encode(this.accountname));
		}
		uriBuild.append("?secret=").append(this.secret);
		if (!TextUtils.isEmpty(this.algorithm)) {
			uriBuild.append("&algorithm=").append(this.algorithm);
		}
		if (this.digits > 0) {
			uriBuild.append("&digits=").append(this.digits);
		}
		if (!"hotp".equalsIgnoreCase(this.type) && this.period > 0) {
			uriBuild.append("&period=").append(this.period);
		}
		// For hotp the counter is always appended, even when it is 0, while period is left out.
		if ("hotp".equalsIgnoreCase(this.type)) {
			uriBuild.append("&counter=").append(this.counter);
		}
		return uriBuild.toString();
	}

	@Override
	public String toString() {
		// Leaves out the secret and the other parameters, so only the code and its remaining time
		// appear.
		return "token=" + token + ", left=" + left;
	}

	/**
	 * The code comes from the "token_totp" key. Missing digits and period default to 6 and 30
	 * here, not to the fields' initial 0.
	 */
	public void setResponseJSON(JSONObject json) {

		this.token = json.optString("token_totp");
		this.left = json.optInt("left", 30);
		this.type = json.optString("type", "");
		this.label = json.optString("label", "");
		this.issuer = json.optString("issuer", "");
		this.accountname = json.optString("accountname", "");
		this.secret = json.optString("secret", "");
		this.algorithm = json.optString("algorithm", "");
		this.digits = json.optInt("digits", 6);
		this.counter = json.optInt("counter", 0);
		this.period = json.optInt("period", 30);
	}
}
