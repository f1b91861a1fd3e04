package javax.microedition.rms;

/**
 * A record store failure: missing store, bad record id, or an I/O error on its file.
 */
public class RecordStoreException extends Exception {

    /**
     * Exception is Serializable, so a fixed version id is declared.
     */
    private static final long serialVersionUID = 1L;

    public RecordStoreException(String message) {
        super(message);
    }

    public RecordStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
