/*
 * Stand-in for jsignnet.aplicacao.JSignNet, part of an outside library that no registry serves.
 * Written for lanrenor from its callers; see README.md. The work is done by BouncyCastle.
 */
package jsignnet.aplicacao;

import java.security.Provider;

import jsignnet.crypto.LeitorCertificados;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Entry point to the library's services.
 */
public class JSignNet {

	/** The provider that signs, verifies and digests. */
	public static final Provider PROVEDOR = new BouncyCastleProvider();

	public static ValidadorAssinatura getValidadorAssinatura() {
		return new ValidadorAssinatura();
	}

	public static LeitorCertificados getLeitorCertificados() {
		return new LeitorCertificados();
	}

}
