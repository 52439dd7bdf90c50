// Stands in for pk.aamir.stompj.StompJException (StompJ, served by no registry): connecting failed.
package pk.aamir.stompj;

public class StompJException extends Exception {
    public StompJException(String message) {
        super(message);
    }

    public StompJException(String message, Throwable cause) {
        super(message, cause);
    }
}
