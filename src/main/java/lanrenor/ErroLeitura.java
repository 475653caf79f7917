/*
 * Unchecked wrapper for I/O errors raised while iterating over file bytes.
 */
package lanrenor;

public class ErroLeitura extends RuntimeException {

	private static final long serialVersionUID = -9112767448154450333L;

	public ErroLeitura(Throwable causa) {
		super(causa);
	}

}
