package com.bralatro.kabaddiframes;

import com.bralatro.kabaddiframes.utils.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import server.ContentServer;

/**
 * Test helper: starts one content server stand-in (stubs/server) per JVM on a free loopback port,
 * serving stubs/server/data, and points AppConfig.serverBaseUrl at it. Robolectric loads test classes
 * once per sandbox, so the server is held by this class's copy in the system class loader, which all
 * sandboxes share.
 */
public final class TestServer {

    private static ContentServer server;

    private TestServer() {
    }

    /** Starts the server if this JVM has none yet, sets AppConfig.serverBaseUrl and returns it. */
    public static String start() {
        String url = "http://127.0.0.1:" + shared("port") + "/";
        AppConfig.serverBaseUrl = url;
        return url;
    }

    /**
     * A server whose answers say 8000 bytes: each sends 4000, waits for {@code gate}, then sends the
     * rest ({@code rest}) or drops the connection. Returns the URL of {@code name} on it.
     */
    static String halfServed(CountDownLatch gate, boolean rest, String name) throws IOException {
        ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            while (true) {
                try (Socket client = listener.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    while (!request.readLine().isEmpty()) ;
                    OutputStream out = client.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 8000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.write(new byte[4000]);
                    out.flush();
                    gate.await();
                    if (rest) out.write(new byte[4000]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serving.setDaemon(true);
        serving.start();
        return "http://127.0.0.1:" + listener.getLocalPort() + "/" + name;
    }

    /** The tokens the app sent with addAppPushToken (push_token, device_id, sdk_version, name). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> pushTokens() {
        return (List<Map<String, String>>) shared("pushTokens");
    }

    /** Called on the system class loader's copy only: the JVM's one server. */
    public static synchronized Object server() {
        if (server == null) {
            String base = System.getProperty("basedir", System.getProperty("user.dir"));
            server = ContentServer.start(0, new File(base, "stubs/server/data"));
        }
        return server;
    }

    private static Object shared(String method) {
        try {
            Class<?> holder;
            try {
                holder = ClassLoader.getSystemClassLoader().loadClass(TestServer.class.getName());
            } catch (ClassNotFoundException e) {
                holder = TestServer.class;
            }
            Object running = holder.getMethod("server").invoke(null);
            return running.getClass().getMethod(method).invoke(running);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("content server stand-in", e);
        }
    }
}
