package dsic.exception;

/**
 * Thrown for an index that lies outside the tables a message holds.
 */
public class IndexBoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public IndexBoundException(String message) {
		super(message);
	}
}
