/*
 * Builds the value of an HTTP Digest Authorization header from a caller ID and password, using a
 * fixed realm and the POST method. buildDigest is the entry point. It gets the response hash from
 * generateResponse, which combines three parts: the MD5 of A1 (from generateMD5 and generateA1),
 * the nonce/nc/cnonce/qop part (from generateSame) and the MD5 of A2 (from firstA2). buildDigest
 * then writes these values and the opaque into one header string. The Type given at construction
 * only decides whether the caller ID is sent as username or appId.
 */
package com.belvilor.http.authentication;

import com.belvilor.http.util.HttpMD5;
import com.belvilor.http.util.HttpStringUtil;

import ext.lib.core.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * HttpDigest实现类<br>
 */
public class AcHttpDigest implements HttpDigest {

    private static final String REALM = "belvilor";
    private static final String METHOD = "POST";

    /**
     * digest类型
     */
    public enum Type {
        /**
         * 普通用户
         */
        USER,
        /**
         * 应用
         */
        APP
    }

    private Type type;

    public AcHttpDigest(Type type) {
        this.type = type;
    }

    /**
     * A2<br>
     */
    private String firstA2(String qop, String uri, byte[] requestBody) {
        // For qop "auth", A2 is the method and the URI, so uri "/a" gives "POST:/a". Any qop other
        // than auth or auth-int gives an empty A2.
        if ("auth".equals(qop))
            return HttpStringUtil.appendStr(METHOD, ":", uri);

        if ("auth-int".equals(qop)) {
            String body;
            try {
                // auth-int adds the MD5 of the UTF-8 decoded body, so requestBody must be non-null
                // on this path.
                body = new String(requestBody, "utf-8");
            } catch (UnsupportedEncodingException exp) {
                body = new String(requestBody);
            }
            return HttpStringUtil.appendStr(METHOD, ":", uri, ":", HttpMD5.md5(body));
        }
        else
            return "";
    }

    /**
     * A1<br>
     */
    private String generateA1(String username, String realm, String password) {
        // A1 is "user:realm:password" after the double quotes are stripped from each part; ":" +
        // realm and the separate ":" supply the two colons.
        return HttpStringUtil.appendStr(unquote(username), ":" + unquote(realm), ":",
            unquote(password));
    }

    private String generateMD5(String username, String realm, String password) {
        return HttpMD5.md5(generateA1(username, realm, password));
    }

    /**
     * response<br>
     */
    private String generateResponse(String callerId, String realm, String nonce,
                                    String uri, String qop, String nc, String cnonce,
                                    String password, byte[] requestBody) {
        // response = MD5(MD5(A1) ":" nonce ":" nc ":" cnonce ":" qop ":" MD5(A2)).
        return HttpMD5.md5(HttpStringUtil.appendStr(generateMD5(callerId, realm, password), ":",
                           generateSame(nonce, nc, cnonce, qop), ":",
                           HttpMD5.md5(firstA2(qop, uri, requestBody))));
    }

    /**
     * response公共部分<br>
     */
    private String generateSame(String nonce, String nc, String cnonce, String qop) {
        return HttpStringUtil.appendStr(unquote(nonce), ":", nc, ":", unquote(cnonce), ":",
            unquote(qop));
    }

    /**
     * 字符串去掉引号<br>
     */
    private String unquote(String s) {
        // Removes every double quote, not just the surrounding ones; a null argument throws
        // NullPointerException.
        return s.replace("\"", "");
    }

    @Override
    public String buildDigest(String callerId, String password, String nonce,
                              String opaque, String uri) {
        // 根据配置生成digest
        String s = HttpStringUtil.isEmpty(opaque) ? HttpStringUtil.randomDigestBlock()
            : opaque;
        // qop is fixed to auth, so the null body is never read. The nc and cnonce constants used
        // in the hash are the same ones written into the header below, and the two must match.
        String signature = generateResponse(callerId, REALM, nonce, uri, "auth",
            "00000001", "00000001", password, null);
        StringBuilder builder = new StringBuilder();
        builder.append("Digest");
        builder.append(this.type == Type.USER ? " username=" : " appId=").append(callerId);
        builder.append(",").append("realm=").append(REALM);
        builder.append(", ").append("nonce =").append(nonce);
        builder.append(",").append("uri=").append(uri);
        builder.append(",").append("response=").append(signature);
        builder.append(",cnonce=").append("00000001");
        builder.append(",opaque=").append(s);
        builder.append(",qop=auth,nc=").append("00000001");

        LogUtil.debug("Digest: " + builder.toString());
        return builder.toString();
    }

}
