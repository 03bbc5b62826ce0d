/*
 * Carries the result of one HTTP request: the status code, URL, charset, length, modification
 * time, a file name parsed from the headers and the open connection, which the caller must
 * disconnect.
 */
package app.net;

import java.net.HttpURLConnection;

public class DownloadResponse {
    public int responseCode = 0;
    public String url = "";
    public String charset = "";
    public long contentLength = 0, lastModified = 0;
    public String fileName = null;
    public HttpURLConnection connection = null;

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public boolean isSuccessful() {
        return responseCode == HttpURLConnection.HTTP_OK;
    }

    //日期未改变或是针对资源未作修改返回false
    public boolean isModifiedSince(long fileDate) {
        // Example: code 200 with lastModified 5000 and fileDate 5000 gives false. A zero on either
        // side counts as changed, and a 304 always gives false.
        return responseCode != HttpURLConnection.HTTP_NOT_MODIFIED && (lastModified == 0 || fileDate == 0 || lastModified != fileDate);
    }
}
