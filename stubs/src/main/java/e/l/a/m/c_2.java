package e.l.a.m;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for EasyHttp's HttpHeaders (com.hjq.http.model.HttpHeaders).
 */
public final class c_2 {

    private final Map<String, String> headers = new LinkedHashMap<>();

    /** put */
    public void a(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
