/*
 * Caches an access token in a lazily created singleton and delivers it through a callback.
 * requestToken answers at once, on the caller's thread, when a token is cached. Otherwise it asks
 * the SDK to refresh, stores the new token on success, and posts the callback to the app executor.
 * clearToken empties the cache so the next request refreshes.
 */
package com.belvilor.smartpark.utils;

import com.belvilor.smartpark.AppComponent;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.auth2.AccessTokenResponse;

import app.device.StringUtils;

public class TokenManager {

  public static interface TokenCallback {

    void onToken(String token);
  }

  private String token;

  /**
   * The token is seeded once, when the single instance is created. If the shared AppConfig is
   * null, requestToken refreshes through BelvilorSdk on first use.
   */
  private TokenManager() {
    if (AppConfig.getSharedInstance() != null) {
      this.token = AppConfig.getSharedInstance().uploadUsageHistory();
    }

  }

  public static TokenManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public void requestToken(TokenCallback callback) {
    if (StringUtils.isEmpty(token)) {
      BelvilorSdk.getInstance().refreshToken((boolean success, int errCode,
          AccessTokenResponse accessTokenRsp) -> {
        // On failure the cache stays empty, yet the callback still runs with that null or empty
        // value, so callers must handle an empty token.
        if (success) {
          token = accessTokenRsp.getAccessToken();
        }
        dispatchToken(callback);
        }
      );
    } else {
      callback.onToken(token);
    }
  }

  public void clearToken() {
    this.token = null;
  }

  private void dispatchToken(TokenCallback callback) {
    AppComponent.getAppExecutor().post(() -> callback.onToken(token));
  }

  /**
   * The JVM initializes this holder on the first getInstance call, so the instance is created
   * lazily and only once even with concurrent callers.
   */
  private static class InstanceHolder {

    static final TokenManager INSTANCE = new TokenManager();
  }
}
