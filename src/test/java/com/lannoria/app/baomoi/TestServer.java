package com.lannoria.app.baomoi;

import core.news.ConfigManager;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Paths;

import newsserver.NewsServer;

/** Starts the local news server stand-in in-process when none answers at the configured address. */
public final class TestServer {
    public static final int PORT = 8765;
    private static NewsServer server;

    private TestServer() {
    }

    public static synchronized void ensureStarted() throws Exception {
        if (server != null || answers()) {
            return;
        }
        server = NewsServer.start(PORT, Paths.get("stubs/server/data"));
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Forgets the configs that an earlier test of this JVM stored in the ConfigManager singleton. */
    public static void forgetConfigs() throws Exception {
        for (String name : new String[] {"appConfig", "pathConfigs"}) {
            Field field = ConfigManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(ConfigManager.getInstance(), null);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", PORT), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
