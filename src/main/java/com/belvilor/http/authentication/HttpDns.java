/*
 * Resolves host names to IP addresses by querying an HTTP resolver at a fixed address, keeping
 * results with a time-to-live in a concurrent map shared by all callers. Lookups go through the
 * singleton. getIpByHost blocks on a QueryHostTask run on a five-thread pool when the entry is
 * missing or expired. getIpByHostAsync returns a cached IP, even a slightly stale one, and
 * refreshes it in the background. QueryHostTask fetches the answer, retries once on failure and
 * writes a HostObject into hostManager, which stops taking new hosts at 100.
 */
package com.belvilor.http.authentication;

import com.belvilor.http.util.HttpStringUtil;

import ext.lib.core.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * DNS解析
 *
 */
public class HttpDns {

    // 单例
    private static HttpDns instance = new HttpDns();
    // 主机管理
    private ConcurrentMap<String, HostObject> hostManager = new ConcurrentHashMap<String, HostObject>();

    // 线程池
    private ExecutorService pool;
    // 线程池最大数目
    private static final int MAX_THREAD_NUM = 5;
    // DNS解析服务器IP
    private static final String SERVER_IP = "119.29.29.29";

    // 默认TTL:10分钟
    private static final int DEFAULT_TTL = 600;
    // 最大超时时间
    private static final int RESOLVE_TIMEOUT_IN_SEC = 10 * 1000;
    // 缓存主机最大数目
    private static final int MAX_HOLD_HOST_NUM = 100;

    private HttpDns() {
        // A fixed pool of five threads is shared by every lookup; tasks beyond that wait in its
        // queue.
        pool = Executors.newFixedThreadPool(MAX_THREAD_NUM);
    }

    /**
     * 获取实例<br>
     *
     * @return
     */
    public static HttpDns getInstance() {
        return instance;
    }

    /**
     * 1、如果已有未过期的IP，直接返回<br>
     * 2、如果有过期IP，启动异步任务，更新缓存后，返回新数据<br>
     *
     * @param host
     * @return
     */
    public String getIpByHost(String host) {

        HostObject info = hostManager.get(host);
        // A missing or expired entry is resolved synchronously. result.get() waits for the task,
        // and any failure or interruption makes the method return null.
        if (info == null || info.isExpired()) {
            LogUtil.debug("refresh host: " + host);
            Future<String> result = pool.submit(new QueryHostTask(host));
            try {
                // 阻塞方式返回IP
                return result.get();
            }
            catch (Exception exp) {
                LogUtil.exception(exp);
            }
        }
        else {
            return info.getIp();
        }

        return null;
    }

    public String getIpByHostAsync(String host) {
        HostObject info = hostManager.get(host);

        // Within the grace window an entry is served even after its TTL has passed. An expired
        // entry also triggers a background refresh, whose result is not awaited.
        if (info != null && info.isStillAvailable()) {
            if (info.isExpired()) {
                LogUtil.debug("refresh host: " + host);
                pool.submit(new QueryHostTask(host));
            }
            return info.getIp();
        }
        // 启动异步任务，成功后，下次即可使用
        if (info == null || info.isExpired()) {
            LogUtil.debug("refresh host: " + host);
            pool.submit(new QueryHostTask(host));
        }
        return null;
    }

    /**
     * 主机DNS对象<br>
     *
     *
     */
    class HostObject {
        private String hostName;
        private String ip;
        private long ttl;
        /**
         * queryTime and ttl are both in seconds and are compared against currentTimeMillis()/1000.
         */
        private long queryTime; // in sec

        public String getHostName() {
            return hostName;
        }

        public String getIp() {
            return ip;
        }

        public long getQueryTime() {
            return queryTime;
        }

        public long getTtl() {
            return ttl;
        }

        public boolean isExpired() {
            // Example: with queryTime 1000 and ttl 600, the entry expires once the clock passes
            // 1600 seconds.
            return getQueryTime() + (this.ttl) < System.currentTimeMillis() / 1000;
        }

        public boolean isStillAvailable() {
            // With the same values, the entry stays usable until 2200 seconds: the ttl plus
            // another DEFAULT_TTL of grace.
            return getQueryTime() + (this.ttl) + DEFAULT_TTL > System.currentTimeMillis()
                   / 1000;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setQueryTime(long queryTime) {
            this.queryTime = queryTime;
        }

        public void setTtl(long ttl) {
            this.ttl = ttl;
        }

        @Override
        public String toString() {
            return "HostObject [hostName=" + hostName + ", ip=" + ip + ", ttl=" + ttl
                   + ", queryTime=" + queryTime + "]";
        }
    }

    /**
     * 解析任务，带重试机制(最多重试1次)<br>
     * 
     *
     * 
     */
    class QueryHostTask implements Callable<String> {
        private String hostName;
        /**
         * The flag belongs to each task. Every lookup submits a new QueryHostTask, so each lookup
         * gets one retry.
         */
        private boolean hasRetryed = false;

        QueryHostTask(String host) {
            this.hostName = host;
        }

        @Override
        public String call() {
            String url = "http://" + SERVER_IP + "/d?dn=" + hostName;
            LogUtil.debug("buildUrl: " + url);

            HttpURLConnection connect = null;
            try {
                URL mURL = new URL(url);
                connect = (HttpURLConnection) mURL.openConnection();
                // The constant is 10000 and is passed as milliseconds, giving 10-second connect
                // and read timeouts.
                connect.setConnectTimeout(RESOLVE_TIMEOUT_IN_SEC);
                connect.setReadTimeout(RESOLVE_TIMEOUT_IN_SEC);

                if (connect.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connect.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));

                    StringBuilder result = new StringBuilder();
                    String line = null;
                    // The response lines are joined without separators, and the whole text is
                    // taken as the IP.
                    while ((line = bufferedReader.readLine()) != null) {
                        result.append(line);
                    }
                    bufferedReader.close();

                    HostObject info = new HostObject();
                    String ip = result.toString();
                    LogUtil.debug("resolve host:" + hostName + " ip:" + ip);
                    if (!HttpStringUtil.isEmpty(ip)) {
                        info.setHostName(hostName);
                        info.setTtl(DEFAULT_TTL);
                        info.setIp(ip);
                        info.setQueryTime(System.currentTimeMillis() / 1000);

                        // Once 100 hosts are cached, new host names are still returned but not
                        // stored, while hosts already cached keep being updated.
                        if (hostManager.size() < MAX_HOLD_HOST_NUM
                            || hostManager.containsKey(hostName)) {
                            hostManager.put(hostName, info);
                        }
                    }
                    // A 200 answer returns its text even when it is empty, with no retry. Only
                    // non-200 codes and exceptions fall through to the retry.
                    return ip;
                }
                else {
                    LogUtil.debug("responseCode Not 200, but: " + connect.getResponseCode());
                }

            }
            catch (Exception exp) {
                LogUtil.exception(exp);
            }
            finally {
                if (connect != null) {
                    connect.disconnect();
                }
            }

            // Retries by calling itself once on the same thread; a second failure returns null.
            if (!hasRetryed) {
                hasRetryed = true; // 重试一次
                return call();
            }

            return null;
        }

    }

}
