/*
 * Holds certificate fields as plain public values that default to empty or zero, and toString
 * joins most of them into one line of text.
 */
package app.model;

public class CertInfo {

    /**
     * 容器序列号
     */
    public String keySerial = "";

    /**
     * 密钥算法
     */
    public String keyAlgorithm = "";

    /**
     * 证书版本
     */
    public int version = 0;

    /**
     * 证书生效日期
     */
    public long notBefore = 0;

    /**
     * 证书过期日期
     */
    public long notAfter = 0;

    /**
     * 证书签名
     */
    public String signature = "";

    /**
     * 证书主题
     */
   public String subject = "";

    /**
     * 证书持有者公钥
     */
    public String publicKey = "";
    /**
     * 签发者
     */
    public String issuer = "";

    /**
     * 证书序列号
     */
    public String serialNumber = "";

    @Override
    public String toString() {
        // The text leaves out keyAlgorithm and publicKey, and notBefore and notAfter are printed
        // as raw long numbers.
        return "SPX509Info[key_serial=" + keySerial + ",version="
                + version + ", signagure=" + signature + ", notBefore="
                + notBefore + ", notAfter=" + notAfter + ", sn=" + serialNumber
                + ", subject=" + subject + ", issuer=" + issuer + "]";
    }
}
