// Stands in for pk.aamir.stompj.Message (StompJ, served by no registry): a MESSAGE frame's body.
package pk.aamir.stompj;

import java.nio.charset.StandardCharsets;

public class Message {
    private final String destination;
    private final byte[] content;

    Message(String destination, byte[] content) {
        this.destination = destination;
        this.content = content;
    }

    public String getContentAsString() {
        return new String(content, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "Message to " + destination + ": " + getContentAsString();
    }
}
