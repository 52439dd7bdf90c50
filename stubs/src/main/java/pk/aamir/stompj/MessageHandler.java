// Stands in for pk.aamir.stompj.MessageHandler (StompJ, served by no registry): told of each message that arrives
// for the destination it was added for.
package pk.aamir.stompj;

public interface MessageHandler {
    void onMessage(Message message);
}
