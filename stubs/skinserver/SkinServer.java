/*
 * Stand-in for the theme picture server (the catalogue, its version file and the pictures):
 * a small HTTP server on 127.0.0.1 over a folder of files, answering GET with the file at the
 * request path. start() points the app's loader at it through the "theme.server" property.
 */
package skinserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SkinServer {
    private final File root;
    private final ServerSocket socket;
    private String previousServer;

    private SkinServer(File root) throws IOException {
        this.root = root;
        this.socket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "skin-server");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Serves root (stubs/skinserver/files by default) and sets "theme.server".
     */
    public static SkinServer start(File root) throws IOException {
        SkinServer server = new SkinServer(root);
        server.previousServer = System.getProperty("theme.server");
        System.setProperty("theme.server", "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    public int getPort() {
        return this.socket.getLocalPort();
    }

    /** Stops serving and gives "theme.server" back its earlier value. */
    public void stop() throws IOException {
        if (this.previousServer == null) {
            System.clearProperty("theme.server");
        } else {
            System.setProperty("theme.server", this.previousServer);
        }
        this.socket.close();
    }

    private void serve() {
        while (!this.socket.isClosed()) {
            try (Socket client = this.socket.accept()) {
                answer(client);
            } catch (IOException e) {
                // closed, or the client went away
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
        String line = reader.readLine();
        String[] parts = line == null ? new String[0] : line.split(" ");
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            // skips the headers
        }
        String path = parts.length > 1 ? parts[1].replaceAll("\\?.*", "") : "/";
        File file = new File(this.root, path);
        boolean found = parts.length > 1 && "GET".equals(parts[0]) && !path.contains("..") && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes(StandardCharsets.US_ASCII);
        OutputStream out = client.getOutputStream();
        out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }
}
