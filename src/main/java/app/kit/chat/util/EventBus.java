package app.kit.chat.util;

import app.util.EventListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named events of the chat and call client, delivered to the listeners registered for each name.
 */
public final class EventBus {

    private static final Map<String, List<EventListener>> LISTENERS = new ConcurrentHashMap<>();

    private EventBus() {
    }

    public static void register(String event, EventListener listener) {
        List<EventListener> list = LISTENERS.computeIfAbsent(event, e -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static void unregister(String event, EventListener listener) {
        List<EventListener> list = LISTENERS.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Delivers an event to the listeners of its name. */
    public static void post(String event, Object data) {
        List<EventListener> list = LISTENERS.get(event);
        if (list != null) {
            for (EventListener listener : list) {
                listener.onEvent(event, false, data);
            }
        }
    }
}
