package e.b0.a.o;

import e.b0.a.h_2;

/**
 * Stand-in for the WebSocket library's ResponseDelivery
 * (com.zhangke.websocket.dispatcher.ResponseDelivery): hands the dispatcher's results to every
 * registered listener.
 */
public interface e_2 extends h_2 {
}
