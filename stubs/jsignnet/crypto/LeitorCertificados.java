/*
 * Stand-in for the certificate reader of the jsignnet library, an outside library that no
 * registry serves. Written for lanrenor from its callers; see README.md.
 */
package jsignnet.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsignnet.erro.JSignException;

/**
 * Reads the certificates that have a private key from a certificate container.
 */
public class LeitorCertificados {

	/**
	 * The certificates with a private key in a JKS keystore, listed without its store password.
	 * Each one signs with its key, opened with the password given to it.
	 */
	public List<X509CertificadoWrapper> lerJKS(final File arquivo) throws JSignException {
		final List<X509CertificadoWrapper> certificados = new ArrayList<X509CertificadoWrapper>();
		try {
			final KeyStore keyStore = KeyStore.getInstance("JKS");
			final InputStream entrada = new FileInputStream(arquivo);
			try {
				keyStore.load(entrada, null);
			} finally {
				entrada.close();
			}
			for (final String alias : Collections.list(keyStore.aliases())) {
				if (keyStore.isKeyEntry(alias) && keyStore.getCertificate(alias) instanceof X509Certificate) {
					certificados.add(new X509CertificadoWrapper((X509Certificate) keyStore.getCertificate(alias),
							keyStore, alias));
				}
			}
		} catch (final Exception exc) {
			throw new JSignException("Erro ao ler o keystore " + arquivo, exc);
		}
		return certificados;
	}

}
