package e.b0.a;

import e.b0.a.o.e_2;
import e.b0.a.q.b;

/**
 * Stand-in for the WebSocket library's SimpleDispatcher (com.zhangke.websocket.SimpleDispatcher):
 * turns each received text into what the listeners get; by default it hands the text on as it is.
 */
public abstract class f_2 {

    /** onMessage(String, ResponseDelivery) */
    public void a(String message, e_2 delivery) {
        delivery.a(message, null);
    }

    /** onSendDataError(ErrorResponse, ResponseDelivery) */
    public void a(b error, e_2 delivery) {
        delivery.a(error);
    }
}
