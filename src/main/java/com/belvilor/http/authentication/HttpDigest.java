package com.belvilor.http.authentication;

/**
 * HTTP Digest认证摘要生成器<br>
 * 
 */
public interface HttpDigest {
    
    /**
     * 生成Digest<br>
     */
    String buildDigest(String callerId, String accessKey, String nonce, String opaque,
                               String url);
}
