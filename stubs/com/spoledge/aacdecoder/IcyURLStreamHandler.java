// Stand-in for aacdecoder's IcyURLStreamHandler: opens icy:// URLs over a plain socket, accepting the
// "ICY 200 OK" status line that the JDK's own HTTP connection rejects.
package com.spoledge.aacdecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class IcyURLStreamHandler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return new IcyURLConnection(url);
    }

    /**
     * Sends "GET <file> HTTP/1.0" with Host and the request properties, then reads the status line
     * ("ICY 200 OK" or "HTTP/1.x ...") and the headers up to the blank line. The body is what is
     * left on the socket.
     */
    static class IcyURLConnection extends HttpURLConnection {

        private Socket socket;
        private InputStream inputStream;
        private final Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);

        IcyURLConnection(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            if (connected) {
                return;
            }
            int port = url.getPort() != -1 ? url.getPort() : 80;
            // Connects directly, with no proxy, and ignores setConnectTimeout and setReadTimeout,
            // which the JDK's HTTP connection applies.
            socket = new Socket(url.getHost(), port);

            StringBuilder request = new StringBuilder();
            request.append("GET ").append(url.getFile().length() > 0 ? url.getFile() : "/").append(" HTTP/1.0\r\n");
            request.append("Host: ").append(url.getHost());
            if (url.getPort() != -1) {
                request.append(':').append(port);
            }
            request.append("\r\n");
            for (Map.Entry<String, List<String>> property : getRequestProperties().entrySet()) {
                for (String value : property.getValue()) {
                    request.append(property.getKey()).append(": ").append(value).append("\r\n");
                }
            }
            request.append("\r\n");
            socket.getOutputStream().write(request.toString().getBytes("ISO-8859-1"));
            socket.getOutputStream().flush();

            inputStream = new BufferedInputStream(socket.getInputStream());
            String statusLine = readLine();
            if (statusLine == null || !(statusLine.startsWith("ICY ") || statusLine.startsWith("HTTP/1."))) {
                socket.close();
                throw new IOException("Invalid status line: " + statusLine);
            }
            String[] status = statusLine.split(" ", 3);
            // Redirects are not followed: a 3xx status is returned as is, while the JDK's
            // connection follows redirects by default.
            responseCode = Integer.parseInt(status[1].trim());
            responseMessage = status.length > 2 ? status[2] : "";

            String line;
            while ((line = readLine()) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    String name = line.substring(0, colon).trim();
                    if (!headers.containsKey(name)) {
                        headers.put(name, new ArrayList<String>());
                    }
                    headers.get(name).add(line.substring(colon + 1).trim());
                }
            }
            connected = true;
        }

        /**
         * Reads one ISO-8859-1 line without its CR LF; null at the end of the stream.
         */
        private String readLine() throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = inputStream.read()) != -1 && b != '\n') {
                if (b != '\r') {
                    line.write(b);
                }
            }
            if (b == -1 && line.size() == 0) {
                return null;
            }
            return line.toString("ISO-8859-1");
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return responseCode;
        }

        /**
         * The last value of the named header, or null when it is missing or the connection fails.
         */
        @Override
        public String getHeaderField(String name) {
            List<String> values = getHeaderFields().get(name);
            return values != null ? values.get(values.size() - 1) : null;
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            try {
                connect();
            } catch (IOException e) {
                return Collections.emptyMap();
            }
            return Collections.unmodifiableMap(headers);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            return inputStream;
        }

        @Override
        public void disconnect() {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
