/*
 * Stand-in for jsignnet.crypto.X509CertificadoWrapper, part of an outside library that no
 * registry serves. Written for lanrenor from its callers; see README.md. The work is done by
 * BouncyCastle.
 */
package jsignnet.crypto;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import jsignnet.aplicacao.Hash;
import jsignnet.aplicacao.JSignNet;
import jsignnet.erro.JSignException;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERString;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

/**
 * An X.509 certificate, and, when it was read from a container, the private key that goes with
 * it there.
 */
public class X509CertificadoWrapper {

	private final X509Certificate certificado;

	private final KeyStore container;

	private final String alias;

	X509CertificadoWrapper(final X509Certificate certificado, final KeyStore container, final String alias) {
		this.certificado = certificado;
		this.container = container;
		this.alias = alias;
	}

	public String getSerie() {
		return certificado.getSerialNumber().toString();
	}

	/** The subject's CN. */
	public String getEmitidoPara() {
		return valor(certificado.getSubjectX500Principal(), X509Name.CN);
	}

	/** The issuer's CN. */
	public String getEmitidoPor() {
		return valor(certificado.getIssuerX500Principal(), X509Name.CN);
	}

	/** The issuer's O. */
	public String getOrganizacaoEmissora() {
		return valor(certificado.getIssuerX500Principal(), X509Name.O);
	}

	public Date getDataEmissao() {
		return certificado.getNotBefore();
	}

	public Date getDataVencimento() {
		return certificado.getNotAfter();
	}

	/**
	 * The text of the subjectAltName otherName of type oid; empty when there is none.
	 */
	public String getValorExtensao(final String oid) throws JSignException {
		for (final GeneralName nome : nomesAlternativos()) {
			if (nome.getTagNo() == GeneralName.otherName && oid.equals(oid(nome))) {
				return texto(nome);
			}
		}
		return "";
	}

	/**
	 * The subjectAltName entries, each otherName as its OID, "=" and its text.
	 */
	public String getNomesAlternativos() throws JSignException {
		final StringBuilder texto = new StringBuilder();
		for (final GeneralName nome : nomesAlternativos()) {
			if (texto.length() > 0) {
				texto.append(", ");
			}
			if (nome.getTagNo() == GeneralName.otherName) {
				texto.append(oid(nome)).append('=').append(texto(nome));
			} else {
				texto.append(nome);
			}
		}
		return texto.toString();
	}

	/**
	 * A DER CMS SignedData over conteudo, signed with the private key that goes with this
	 * certificate in its container, opened with senha.
	 */
	public byte[] assinarDigitalmente(final Hash hash, final char[] senha, final boolean incluirCertificado,
			final boolean encapsularConteudo, final CMSProcessableByteArray conteudo,
			final boolean comAtributosAssinados, final AttributeTable assinados, final AttributeTable naoAssinados)
			throws JSignException {
		if (container == null) {
			throw new JSignException("O certificado não tem chave privada.");
		}
		try {
			final PrivateKey chave = (PrivateKey) container.getKey(alias, senha);
			final JcaSimpleSignerInfoGeneratorBuilder assinante = new JcaSimpleSignerInfoGeneratorBuilder()
					.setProvider(JSignNet.PROVEDOR).setDirectSignature(!comAtributosAssinados);
			if (assinados != null) {
				assinante.setSignedAttributeGenerator(assinados);
			}
			if (naoAssinados != null) {
				assinante.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(naoAssinados));
			}
			final CMSSignedDataGenerator gerador = new CMSSignedDataGenerator();
			gerador.addSignerInfoGenerator(assinante.build(hash.getAlgoritmoAssinatura(), chave, certificado));
			if (incluirCertificado) {
				gerador.addCertificates(new JcaCertStore(Collections.singletonList(certificado)));
			}
			return gerador.generate(conteudo, encapsularConteudo).getEncoded();
		} catch (final Exception exc) {
			throw new JSignException("Não foi possível assinar com o certificado.", exc);
		}
	}

	@Override
	public String toString() {
		return certificado.toString();
	}

	private GeneralName[] nomesAlternativos() throws JSignException {
		final byte[] extensao = certificado.getExtensionValue(X509Extensions.SubjectAlternativeName.getId());
		if (extensao == null) {
			return new GeneralName[0];
		}
		try {
			return GeneralNames.getInstance(X509ExtensionUtil.fromExtensionValue(extensao)).getNames();
		} catch (final Exception exc) {
			throw new JSignException("Nomes alternativos ilegíveis.", exc);
		}
	}

	/** The type-id of an otherName. */
	private static String oid(final GeneralName outroNome) {
		return DERObjectIdentifier.getInstance(ASN1Sequence.getInstance(outroNome.getName()).getObjectAt(0)).getId();
	}

	/** The value of an otherName as text: an OCTET STRING's bytes, or a string type's text. */
	private static String texto(final GeneralName outroNome) {
		final DERObject valor = ASN1TaggedObject.getInstance(
				ASN1Sequence.getInstance(outroNome.getName()).getObjectAt(1)).getObject();
		if (valor instanceof ASN1OctetString) {
			return new String(((ASN1OctetString) valor).getOctets());
		}
		if (valor instanceof DERString) {
			return ((DERString) valor).getString();
		}
		return valor.toString();
	}

	private static String valor(final X500Principal nome, final DERObjectIdentifier atributo) {
		final Vector<?> valores = new X509Name(nome.getName()).getValues(atributo);
		return valores.isEmpty() ? "" : valores.get(0).toString();
	}

}
