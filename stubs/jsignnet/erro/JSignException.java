/*
 * Stand-in for jsignnet.erro.JSignException, part of an outside library that no registry serves.
 * Written for lanrenor from its callers; see README.md.
 */
package jsignnet.erro;

/**
 * What every failure of the certificate, signing and verifying classes throws.
 */
public class JSignException extends Exception {

	private static final long serialVersionUID = 7216694913018423341L;

	public JSignException(final String mensagem) {
		super(mensagem);
	}

	public JSignException(final String mensagem, final Throwable causa) {
		super(mensagem, causa);
	}

}
