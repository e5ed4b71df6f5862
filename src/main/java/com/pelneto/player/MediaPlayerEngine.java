package com.pelneto.player;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Local HTTP proxy for the stream player. init() listens on a free port of 127.0.0.1; each
 * "GET /<absolute upstream url>" is fetched with a client whose connections parse the response with
 * ProxyLineParser, so an "ICY 200 OK" stream is passed on as HTTP/1.0. The status line, headers,
 * a blank line and the body are written back, then the connection closes.
 */
public class MediaPlayerEngine {

    /**
     * Replaced by each init(); release() closes the current one.
     */
    private ServerSocket serverSocket;
    private int port;
    /**
     * volatile because relay threads read it in finally while release() sets it from another
     * thread.
     */
    private volatile boolean released;

    /* Clients of the requests being relayed, shut down by release() */
    private final Set<DefaultHttpClient> clients = Collections.synchronizedSet(new HashSet<DefaultHttpClient>());

    /**
     * Binds a free port of 127.0.0.1 and starts a daemon thread that serves each connection on a
     * daemon thread of its own.
     */
    public void init() {
        released = false;
        try {
            // Port 0 lets the system choose a free port. The backlog is 50. Binding to loopback
            // accepts connections from this device only.
            serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            Log.e("SOMA", "Proxy failed to start: " + e);
            // On failure no thread starts and port keeps its previous value.
            return;
        }
        port = serverSocket.getLocalPort();
        // A local copy, so the accept loop stays on this socket even if init() replaces
        // serverSocket.
        final ServerSocket server = serverSocket;
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // accept() throws once release() closes the socket, which ends the loop.
                        // Each connection gets its own thread, so a long body never blocks the
                        // next request.
                        final Socket socket = server.accept();
                        Thread connectionThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                relay(socket);
                            }
                        }, "MediaPlayerEngine connection");
                        // Daemon threads do not keep the process alive.
                        connectionThread.setDaemon(true);
                        connectionThread.start();
                    }
                } catch (IOException e) {
                    // The server socket was closed by release().
                }
            }
        }, "MediaPlayerEngine");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public int getPort() {
        return port;
    }

    /**
     * Closes the server socket and every upstream connection. Safe before init() and more than
     * once.
     */
    public void release() {
        // Set before anything closes, so any relay ending from now on reports onPlayPause instead
        // of onPlayStop.
        released = true;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
            }
        }
        // Iterating a synchronized set needs its lock, or a relay removing its client meanwhile
        // could throw ConcurrentModificationException.
        synchronized (clients) {
            for (DefaultHttpClient client : clients) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Releases anything still open, so that init() can start again on a new port.
     */
    public void reset() {
        release();
        // 0 until the next init() binds a new port.
        port = 0;
    }

    /**
     * Called when a body starts to flow to the player.
     */
    public void onPlayStart() {
        Log.d("SOMA", "Proxy play start");
    }

    /**
     * Called when a body ends, from either side.
     */
    public void onPlayStop() {
        Log.d("SOMA", "Proxy play stop");
    }

    /**
     * Called when release() cuts a body short.
     */
    public void onPlayPause() {
        Log.d("SOMA", "Proxy play pause");
    }

    private void relay(Socket socket) {
        HttpParams params = new BasicHttpParams();
        // HTTP/1.0 requests keep the upstream from answering chunked, so the headers fit the body
        // as it is relayed.
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_0);
        SchemeRegistry registry = new SchemeRegistry();
        // Only plain http is registered, so an https upstream URL fails in execute.
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        DefaultHttpClient client = new DefaultHttpClient(new ProxyConnectionManager(this, params, registry), params);
        // Registered so release() can shut this client down while a body is still streaming.
        clients.add(client);
        boolean started = false;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            // "GET /<absolute upstream url> HTTP/1.x"; the request headers are not passed on.
            String requestLine = in.readLine();
            String line;
            while ((line = in.readLine()) != null && line.length() > 0) {
            }
            // The second space-separated token without its leading slash. A null or malformed
            // request line throws, and the relay ends in catch.
            String upstreamUrl = requestLine.split(" ")[1].substring(1);

            HttpResponse response = client.execute(new HttpGet(upstreamUrl));
            StringBuilder head = new StringBuilder();
            // The status line prints as e.g. "HTTP/1.0 200 OK". An ICY reply arrives here already
            // read as HTTP/1.0.
            head.append(response.getStatusLine()).append("\r\n");
            // Every upstream header is copied unchanged, in order.
            for (Header header : response.getAllHeaders()) {
                head.append(header.getName()).append(": ").append(header.getValue()).append("\r\n");
            }
            head.append("\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(head.toString().getBytes("ISO-8859-1"));

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream body = entity.getContent();
                // started is set only once a body exists, so the onPlayStop or onPlayPause in
                // finally always pairs with this onPlayStart.
                started = true;
                onPlayStart();
                byte[] buffer = new byte[8192];
                int count;
                // Copied in 8 KB blocks until upstream reports end of stream or an IO error ends
                // the relay.
                while ((count = body.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            out.flush();
        } catch (Exception e) {
            Log.e("SOMA", "Proxy relay ended: " + e);
        } finally {
            if (started) {
                if (released) {
                    onPlayPause();
                } else {
                    onPlayStop();
                }
            }
            // Removed from the set first, so release() no longer reaches this client.
            clients.remove(client);
            client.getConnectionManager().shutdown();
            try {
                // Each connection serves exactly one request; there is no keep-alive.
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
