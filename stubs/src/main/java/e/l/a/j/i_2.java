package e.l.a.j;

import e.l.a.m.a;

/**
 * Stand-in for EasyHttp's IRequestServer (com.hjq.http.config.IRequestServer): host, path and
 * body type of every request.
 */
public interface i_2 extends h_2 {

    String getHost();

    a getType();
}
