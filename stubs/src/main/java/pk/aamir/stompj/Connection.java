// Stands in for pk.aamir.stompj.Connection (StompJ, served by no registry): a small STOMP 1.x client over a plain
// socket. connect() sends CONNECT and waits for CONNECTED; subscribe() sends SUBSCRIBE; a reader thread hands each
// MESSAGE frame to the handlers added for its subscription (or, failing that, its destination); disconnect() sends
// DISCONNECT and closes the socket.
package pk.aamir.stompj;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Connection {
    private static final int CONNECT_TIMEOUT_MS = 15000;

    private final String host;
    private final int port;
    private final String login;
    private final String passcode;
    private final Map<String, List<MessageHandler>> handlers = new LinkedHashMap<>();
    private final Set<String> clientAckSubscriptions = new HashSet<>();
    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private volatile boolean connected;
    private boolean escapeHeaders;

    public Connection(String host, int port, String login, String passcode) {
        this.host = host;
        this.port = port;
        this.login = login;
        this.passcode = passcode;
    }

    /** Opens the socket and logs in; returns once the server has answered CONNECTED. */
    public void connect() throws StompJException {
        Frame answer;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            in = new BufferedInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("accept-version", "1.0,1.1,1.2");
            headers.put("host", host);
            headers.put("login", login);
            headers.put("passcode", passcode);
            headers.put("heart-beat", "0,0");
            send("CONNECT", headers, null);
            answer = readFrame();
        } catch (IOException e) {
            close();
            throw new StompJException("Cannot connect to " + host + ":" + port + ": " + e.getMessage(), e);
        }
        if (!"CONNECTED".equals(answer.command)) {
            close();
            throw new StompJException("Server refused the connection: " + answer.describe());
        }
        String version = answer.headers.get("version");
        escapeHeaders = version != null && !version.equals("1.0");
        connected = true;
        Thread reader = new Thread(this::readLoop, "stompj-reader-" + host + ":" + port);
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            try {
                send("DISCONNECT", new LinkedHashMap<>(), null);
            } catch (IOException ignored) {
                // the socket is closed below either way
            }
        }
        close();
    }

    /** Subscribes to destination; with autoAck false, each message is acknowledged after its handlers ran. */
    public void subscribe(String destination, boolean autoAck) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("destination", destination);
        headers.put("id", destination);
        headers.put("ack", autoAck ? "auto" : "client");
        if (!autoAck) {
            synchronized (clientAckSubscriptions) {
                clientAckSubscriptions.add(destination);
            }
        }
        sendChecked("SUBSCRIBE", headers, null);
    }

    public void send(String destination, String content) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("destination", destination);
        headers.put("content-type", "text/plain;charset=utf-8");
        sendChecked("SEND", headers, content.getBytes(StandardCharsets.UTF_8));
    }

    public void addMessageHandler(String destination, MessageHandler handler) {
        synchronized (handlers) {
            List<MessageHandler> list = handlers.get(destination);
            if (list == null) {
                handlers.put(destination, list = new ArrayList<>());
            }
            list.add(handler);
        }
    }

    private void readLoop() {
        try {
            while (connected) {
                Frame frame = readFrame();
                if ("MESSAGE".equals(frame.command)) {
                    dispatch(frame);
                } else if ("ERROR".equals(frame.command)) {
                    Log.w("StompJ", "Error from " + host + ": " + frame.describe());
                    break;
                }
            }
        } catch (IOException e) {
            // the server closed the connection, or disconnect() closed the socket
        }
        connected = false;
        close();
    }

    private void dispatch(Frame frame) {
        String subscription = frame.headers.get("subscription");
        String destination = frame.headers.get("destination");
        List<MessageHandler> targets;
        synchronized (handlers) {
            List<MessageHandler> list = subscription != null ? handlers.get(subscription) : null;
            if (list == null && destination != null) {
                list = handlers.get(destination);
            }
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        Message message = new Message(destination, frame.body);
        for (MessageHandler handler : targets) {
            try {
                handler.onMessage(message);
            } catch (RuntimeException e) {
                Log.w("StompJ", "Message handler failed on " + message, e);
            }
        }
        boolean clientAck;
        synchronized (clientAckSubscriptions) {
            clientAck = clientAckSubscriptions.contains(subscription != null ? subscription : destination);
        }
        if (clientAck) {
            Map<String, String> headers = new LinkedHashMap<>();
            if (frame.headers.containsKey("ack")) {
                headers.put("id", frame.headers.get("ack"));
            } else {
                headers.put("message-id", frame.headers.get("message-id"));
                if (subscription != null) headers.put("subscription", subscription);
            }
            sendChecked("ACK", headers, null);
        }
    }

    private void sendChecked(String command, Map<String, String> headers, byte[] body) {
        if (!connected) {
            throw new StompJRuntimeException("Not connected to " + host + ":" + port);
        }
        try {
            send(command, headers, body);
        } catch (IOException e) {
            throw new StompJRuntimeException("Cannot send " + command + ": " + e.getMessage(), e);
        }
    }

    private void send(String command, Map<String, String> headers, byte[] body) throws IOException {
        StringBuilder text = new StringBuilder(command).append('\n');
        boolean escape = escapeHeaders && !"CONNECT".equals(command);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            text.append(escape ? escape(header.getKey()) : header.getKey()).append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue()).append('\n');
        }
        if (body != null) {
            text.append("content-length:").append(body.length).append('\n');
        }
        text.append('\n');
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(text.toString().getBytes(StandardCharsets.UTF_8));
        if (body != null) {
            frame.write(body);
        }
        frame.write(0);
        synchronized (this) {
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    /** Reads one frame, skipping the bare line ends that servers send as heart-beats. */
    private Frame readFrame() throws IOException {
        String command;
        do {
            command = readLine();
        } while (command.isEmpty());
        Frame frame = new Frame(command);
        boolean unescape = escapeHeaders && !"CONNECTED".equals(command);
        for (String line = readLine(); !line.isEmpty(); line = readLine()) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String name = unescape ? unescape(line.substring(0, colon)) : line.substring(0, colon);
            String value = unescape ? unescape(line.substring(colon + 1)) : line.substring(colon + 1);
            if (!frame.headers.containsKey(name)) {
                frame.headers.put(name, value);
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String length = frame.headers.get("content-length");
        if (length != null) {
            int n = Integer.parseInt(length.trim());
            for (int i = 0; i < n; i++) {
                body.write(readByte());
            }
            while (readByte() != 0) {
                // skip to the frame's end
            }
        } else {
            for (int b = readByte(); b != 0; b = readByte()) {
                body.write(b);
            }
        }
        frame.body = body.toByteArray();
        return frame;
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = readByte(); b != '\n'; b = readByte()) {
            line.write(b);
        }
        String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException("connection closed");
        }
        return b;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                out.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 'c' ? ':' : n);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private synchronized void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
            // nothing left to do
        }
    }

    private static final class Frame {
        final String command;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        Frame(String command) {
            this.command = command;
        }

        String describe() {
            String message = headers.get("message");
            return command + (message != null ? " " + message : "") + (body.length > 0
                    ? ": " + new String(body, StandardCharsets.UTF_8) : "");
        }
    }
}
