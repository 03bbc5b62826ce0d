package e.l.a.l;

/**
 * Stand-in for an EasyHttp listener type that the code only passes on (the fourth argument of
 * BelvilorApi.init, handed to RequestHandler.setOnTokenErrorListener); no caller calls it.
 */
public interface f_2 {
}
