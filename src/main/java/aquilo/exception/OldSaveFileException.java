/*
 * Unchecked exception that adds nothing to RuntimeException beyond its four usual constructors:
 * none, a message, a cause, or both.
 */
package aquilo.exception;

public class OldSaveFileException extends RuntimeException {

	public OldSaveFileException() {
		super();
	}
	public OldSaveFileException(String message) {
        super(message);
    }

    public OldSaveFileException(Throwable cause) {
        super(cause);
    }
    public OldSaveFileException(String message, Throwable cause) {
        super(message, cause);
    }
	
}
