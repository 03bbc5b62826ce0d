package e.l.a.m;

/**
 * Stand-in for EasyHttp's BodyType (com.hjq.http.model.BodyType).
 */
public enum a {
    FORM,
    JSON
}
