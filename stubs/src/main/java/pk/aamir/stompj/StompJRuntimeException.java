// Stands in for pk.aamir.stompj.StompJRuntimeException (StompJ, served by no registry): a frame could not be sent.
package pk.aamir.stompj;

public class StompJRuntimeException extends RuntimeException {
    public StompJRuntimeException(String message) {
        super(message);
    }

    public StompJRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
