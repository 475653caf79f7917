/*
 * Stand-in for jsignnet.aplicacao.Hash, part of an outside library that no registry serves.
 * Written for lanrenor from its callers; see README.md.
 */
package jsignnet.aplicacao;

/**
 * The digest a signature is made with, and the RSA signature algorithm that goes with it.
 */
public enum Hash {

	SHA1("SHA1withRSA");

	private final String algoritmoAssinatura;

	private Hash(final String algoritmoAssinatura) {
		this.algoritmoAssinatura = algoritmoAssinatura;
	}

	public String getAlgoritmoAssinatura() {
		return algoritmoAssinatura;
	}

}
