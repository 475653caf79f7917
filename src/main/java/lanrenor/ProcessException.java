/*
 * Declares no constructor, so it can only be built without message or cause.
 */
package lanrenor;

/**
 * Checked error that the SignatureUtils operations run with a progress display declare.
 */
public class ProcessException extends Exception {

	private static final long serialVersionUID = 4213960318562240671L;

}
