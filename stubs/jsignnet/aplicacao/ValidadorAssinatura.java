/*
 * Stand-in for the signature validator of the jsignnet library, an outside library that no
 * registry serves. Written for lanrenor from its callers; see README.md. The work is done by
 * BouncyCastle.
 */
package jsignnet.aplicacao;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import jsignnet.erro.JSignException;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

/**
 * Verifies PKCS7 (CMS SignedData) signatures and reads the signer's certificate from them.
 */
public class ValidadorAssinatura {

	/**
	 * True when every signer's signature verifies with the certificate carried in the PKCS7 and
	 * the signed content is conteudo.
	 */
	public boolean verificar(final byte[] pkcs7, final byte[] conteudo) throws JSignException {
		CMSSignedData dados = ler(pkcs7);
		try {
			if (dados.getSignedContent() == null) {
				dados = new CMSSignedData(new CMSProcessableByteArray(conteudo), pkcs7);
			} else if (!Arrays.equals((byte[]) dados.getSignedContent().getContent(), conteudo)) {
				return false;
			}
			final Collection<?> assinantes = dados.getSignerInfos().getSigners();
			for (final Object objeto : assinantes) {
				final SignerInformation assinante = (SignerInformation) objeto;
				final Iterator<?> certificados = dados.getCertificates().getMatches(assinante.getSID()).iterator();
				if (!certificados.hasNext()
						|| !assinante.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(JSignNet.PROVEDOR)
								.build((X509CertificateHolder) certificados.next()))) {
					return false;
				}
			}
			return !assinantes.isEmpty();
		} catch (final Exception exc) {
			return false;
		}
	}

	/**
	 * The DER bytes of the signer's certificate carried in the PKCS7.
	 */
	public byte[] extrairCertificado(final byte[] pkcs7) throws JSignException {
		final CMSSignedData dados = ler(pkcs7);
		for (final Object assinante : dados.getSignerInfos().getSigners()) {
			final Collection<?> certificados = dados.getCertificates().getMatches(
					((SignerInformation) assinante).getSID());
			if (!certificados.isEmpty()) {
				try {
					return ((X509CertificateHolder) certificados.iterator().next()).getEncoded();
				} catch (final Exception exc) {
					throw new JSignException("Certificado do assinante ilegível.", exc);
				}
			}
		}
		throw new JSignException("O PKCS7 não traz o certificado do assinante.");
	}

	private static CMSSignedData ler(final byte[] pkcs7) throws JSignException {
		try {
			return new CMSSignedData(pkcs7);
		} catch (final CMSException exc) {
			throw new JSignException("Os dados não são um PKCS7.", exc);
		} catch (final RuntimeException exc) {
			throw new JSignException("Os dados não são um PKCS7.", exc);
		}
	}

}
