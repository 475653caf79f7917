/*
 * Person type of a certificate holder; ValidadorCertificadoPF accepts only PESSOA_FISICA.
 */
package lanrenor;

public enum TipoPessoa {
	
	PESSOA_FISICA,
	PESSOA_JURIDICA,
	DESCONHECIDO;

}
