// Stands in for the web image search server (netimage.KeywordImageSearcher): a tiny HTTP server
// over a folder of pictures. "GET /images/search?q=K" answers an HTML page linking every picture
// whose file name contains K; any other path serves that file. Point the app at it with
// ImageSearcher.setBaseUrl("http://127.0.0.1:" + port + "/").
package server;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LocalImageSearchServer {
    private final ServerSocket socket;
    private final File folder;

    public LocalImageSearchServer(File folder) throws Exception {
        this.folder = folder;
        this.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "LocalImageSearchServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return this.socket.getLocalPort();
    }

    public void stop() throws Exception {
        this.socket.close();
    }

    private void serve() {
        while (!this.socket.isClosed()) {
            try (Socket client = this.socket.accept()) {
                String line = new java.io.BufferedReader(new java.io.InputStreamReader(client.getInputStream())).readLine();
                String path = line == null ? "/" : line.split(" ")[1];
                OutputStream out = client.getOutputStream();
                byte[] body;
                String type = "text/html";
                int status = 200;
                if (path.startsWith("/images/search")) {
                    String q = path.contains("q=") ? URLDecoder.decode(path.substring(path.indexOf("q=") + 2), "UTF-8").toLowerCase() : "";
                    StringBuilder html = new StringBuilder("<html><body>");
                    File[] files = this.folder.listFiles();
                    for (File f : files == null ? new File[0] : files) {
                        if (f.getName().toLowerCase().contains(q)) {
                            html.append("<img src=\"http://127.0.0.1:").append(getPort()).append('/').append(f.getName()).append("\">");
                        }
                    }
                    body = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    File f = new File(this.folder, URLDecoder.decode(path.substring(1), "UTF-8"));
                    if (f.isFile() && f.getParentFile().equals(this.folder)) {
                        body = Files.readAllBytes(f.toPath());
                        type = "application/octet-stream";
                    } else {
                        status = 404;
                        body = new byte[0];
                    }
                }
                out.write(("HTTP/1.0 " + status + " OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (Exception e) {
                // a broken request ends only that connection
            }
        }
    }
}
