/*
 * Wraps a cause as an unchecked exception; the constructor reads the cause's message, so a null
 * cause throws NullPointerException.
 */
package lanrenor;

/**
 * Unchecked failure that an action hands to the progress control, which rethrows it to the
 * caller. The message is the cause's, so the user reads the cause's text.
 */
public class ProgressFailureException extends RuntimeException {

	private static final long serialVersionUID = -2780541146931873170L;

	public ProgressFailureException(Throwable causa) {
		super(causa.getMessage(), causa);
	}

}
