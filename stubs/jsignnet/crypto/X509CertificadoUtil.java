/*
 * Stand-in for jsignnet.crypto.X509CertificadoUtil, part of an outside library that no registry
 * serves. Written for lanrenor from its callers; see README.md.
 */
package jsignnet.crypto;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import jsignnet.erro.JSignException;

public class X509CertificadoUtil {

	/**
	 * The certificate in the DER bytes. It has no private key, so it cannot sign.
	 */
	public static X509CertificadoWrapper certificadoFromBytes(final byte[] der) throws JSignException {
		try {
			final X509Certificate certificado = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(der));
			return new X509CertificadoWrapper(certificado, null, null);
		} catch (final Exception exc) {
			throw new JSignException("Os dados não são um certificado X.509.", exc);
		}
	}

}
