/*
 * Checked exception for failures while searching, extracting or writing signatures, with an
 * optional message and cause.
 */
package lanrenor;

public class ErroAssinatura extends Exception {

	private static final long serialVersionUID = -6328349740095097401L;

	public ErroAssinatura() {}

	public ErroAssinatura(String mensagem) {
		super(mensagem);
	}

	public ErroAssinatura(Throwable causa) {
		super(causa);
	}

	public ErroAssinatura(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
