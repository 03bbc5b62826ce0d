package e.l.a.j;

import e.l.a.m.c_2;
import e.l.a.m.e_2;

/**
 * Stand-in for EasyHttp's IRequestInterceptor (com.hjq.http.config.IRequestInterceptor): sees
 * every request's host, path, parameters and headers before it is sent.
 */
public interface f_2 {

    void intercept(String host, String path, e_2 params, c_2 headers);
}
