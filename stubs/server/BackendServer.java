package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * The backend's stand-in: a small working replacement of the app's own servers (every host in the
 * code's URLs, listed in stubs/server/hosts), run in-process on this machine.
 *
 * Usage, in a test or in the start command, before the app makes its first request:
 *
 *     BackendServer server = BackendServer.ensureStarted();   // idempotent
 *     server.data                                             // the data file and the state kept
 *
 * and the JVM started with {@code -Djdk.net.hosts.file=stubs/server/hosts} (the pom's surefire
 * argLine does it; without it ensureStarted sets it, which only works while nothing has resolved a
 * name yet). Call it before the app builds its HTTP clients (in a test's @BeforeClass, or first in
 * the start command): OkHttp takes the trust store when a client is built. Under Robolectric,
 * conscryptMode=OFF (src/test/resources/robolectric.properties) keeps the JDK's TLS for both ends.
 * The state lives as long as the class loader (one Robolectric sandbox); tests that must not meet
 * each other's users use their own phone numbers.
 *
 * The setting that points the app at it, for every HTTP stack the app uses (loopj and
 * cz.msebera, org.apache.http, HttpURLConnection, OkHttp and Retrofit):
 * - jdk.net.hosts.file resolves the app's host names to this machine, without DNS;
 * - socksProxyHost and socksProxyPort send every plain socket that the JDK opens (java.net.Socket,
 *   which all of those stacks use, even OkHttp with Proxy.NO_PROXY) to a small SOCKS5 front on a
 *   free port, which hands the stream to the HTTP server; for port 443 it first ends the TLS
 *   itself, on that connection's own socket (behind the JDK's HttpsServer, TLS requests at times
 *   went unanswered once a client had dropped one, and the app's OkHttp waits without a timeout);
 *   the Host header then picks the answer. So no port below 1024 is bound and no root is needed;
 * - javax.net.ssl.trustStore (and the default SSLContext) trusts the stand-in's own certificate,
 *   made at run time with the JDK's keytool for every host of the list.
 *
 * Each area of the app adds its endpoints in its own class (BaseEndpoints, AccountEndpoints, ...),
 * computed from {@link Data}: the data file server/data.json and the state the app sends.
 */
public final class BackendServer {
    private static final String PASSWORD = "standin";
    private static BackendServer instance;

    public final Data data;
    private final Registry registry = new Registry();
    private final int httpPort;
    private final int socksPort;
    private final SSLContext sslContext;
    private final File trustStore;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });

    /** Starts the server once per class loader, and points this JVM at it. */
    public static synchronized BackendServer ensureStarted() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (Exception e) {
                throw new IllegalStateException("the backend's stand-in did not start", e);
            }
        }
        instance.applySetting();
        return instance;
    }

    private BackendServer() throws Exception {
        List<String> hosts = hostNames();
        if (System.getProperty("jdk.net.hosts.file") == null) {
            File file = File.createTempFile("backend-hosts", ".txt");
            file.deleteOnExit();
            try (InputStream in = resource("hosts")) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            System.setProperty("jdk.net.hosts.file", file.getAbsolutePath());
        }
        data = new Data();
        BaseEndpoints.register(registry);
        AccountEndpoints.register(registry);
        MapEndpoints.register(registry);
        TrendEndpoints.register(registry);
        DiscoveryEndpoints.register(registry);
        PurchaseEndpoints.register(registry);
        MeEndpoints.register(registry);
        OlderEndpoints.register(registry);
        ManagerEndpoints.register(registry);
        HousekeeperEndpoints.register(registry);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        httpPort = http.getAddress().getPort();

        KeyStore keys = keyStore(hosts);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        Certificate cert = keys.getCertificate("backend");
        trusted.setCertificateEntry("backend", cert);
        trustStore = File.createTempFile("backend-trust", ".p12");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        ServerSocket socks = new ServerSocket(0, 50, loopback);
        socksPort = socks.getLocalPort();
        Thread acceptor = new Thread(() -> acceptSocks(socks), "backend-stand-in-socks");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The JVM-wide setting; set again at each ensureStarted, so the last caller's server answers. */
    private void applySetting() {
        System.setProperty("socksProxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("socksProxyPort", String.valueOf(socksPort));
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext.setDefault(sslContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange, data);
            Endpoint endpoint = registry.find(call.host, call.path);
            if (endpoint == null) {
                System.err.println("backend stand-in: no endpoint for " + call.method + " " + call.host + call.path);
                reply = Reply.error(404, "notFound", call.host + call.path);
            } else {
                synchronized (data) {
                    reply = endpoint.answer(call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "internalError", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean empty = reply.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    // The SOCKS5 front (RFC 1928, CONNECT with no authentication), as java.net.Socket speaks it.
    private void acceptSocks(ServerSocket socks) {
        while (true) {
            try {
                Socket client = socks.accept();
                executor.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            in.readUnsignedByte();
            in.skipBytes(in.readUnsignedByte());
            out.write(new byte[]{5, 0});
            in.readUnsignedByte();
            int command = in.readUnsignedByte();
            in.readUnsignedByte();
            int type = in.readUnsignedByte();
            in.skipBytes(type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte());
            int port = in.readUnsignedShort();
            if (command != 1) {
                out.write(new byte[]{5, 7, 0, 1, 0, 0, 0, 0, 0, 0});
                client.close();
                return;
            }
            Socket server = new Socket(Proxy.NO_PROXY);
            server.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort));
            out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            out.flush();
            Socket front = client;
            if (port == 443) {
                SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(client, null, client.getPort(), true);
                tls.setUseClientMode(false);
                front = tls;
            }
            Socket app = front;
            executor.execute(() -> pump(server, app));
            pump(app, server);
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    private static void pump(Socket from, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side closed
        }
        closeQuietly(from);
        closeQuietly(to);
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    static InputStream resource(String name) {
        InputStream in = BackendServer.class.getResourceAsStream("/server/" + name);
        if (in == null) {
            throw new IllegalStateException("server/" + name + " is not on the class path");
        }
        return in;
    }

    private static List<String> hostNames() throws IOException {
        List<String> names = new ArrayList<>();
        try (InputStream in = resource("hosts")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
                for (int i = 1; i < words.length; i++) {
                    names.add(words[i]);
                }
            }
        }
        return names;
    }

    /** The HTTPS server's key and certificate for every host, made once with keytool and kept in the temp folder. */
    private static KeyStore keyStore(List<String> hosts) throws Exception {
        StringBuilder san = new StringBuilder();
        for (String host : hosts) {
            san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
        }
        File file = new File(System.getProperty("java.io.tmpdir"),
                "backend-stand-in-" + Integer.toHexString(san.toString().hashCode()) + ".p12");
        if (!file.isFile()) {
            File part = File.createTempFile("backend-stand-in", ".p12");
            part.delete();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend stand-in",
                    "-ext", san.toString(), "-keystore", part.getAbsolutePath(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-keypass", PASSWORD, "-noprompt")
                    .redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        return keys;
    }
}
