package platform.server;

/**
 * The one place where the endpoint areas are registered. A part adds its endpoints in its own class
 * in this package (a static {@code register(PlatformServer s)} that calls {@code s.route(path, handler)})
 * and one line here.
 */
final class Areas {
    private Areas() {
    }

    static void registerAll(PlatformServer s) {
        StartChain.register(s);
        Upload.register(s);
        Video.register(s);
        Tower.register(s);
        Startup.register(s);
        Alarms.register(s);
        Patrol.register(s);
        Office.register(s);
        Chat.register(s);
    }
}
