package e.l.a.j;

/**
 * Stand-in for EasyHttp's IRequestPath (com.hjq.http.config.IRequestPath). a(path) is the
 * default getPath() that callers reach by this name: no path between host and API.
 */
public interface h_2 {

    String getPath();

    static String a(h_2 path) {
        return "";
    }
}
