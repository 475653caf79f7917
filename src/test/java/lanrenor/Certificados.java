/*
 * Builds the certificates the tests sign and read with. certificado turns pairs of OID and text
 * into subjectAltName otherNames on a certificate signed with its own key; noKeystore stores one
 * with its key in a JKS file and loads it through the library reader; semChave decodes one without
 * a key; arquivoAssinado appends real signatures to a data file. PF and PJ are those OID and text
 * pairs for a person and a company.
 */
package lanrenor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

import javax.security.auth.x500.X500Principal;

import jsignnet.aplicacao.JSignNet;
import jsignnet.crypto.X509CertificadoUtil;
import jsignnet.crypto.X509CertificadoWrapper;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Test certificates shaped as ICP-Brasil issues them, and the JKS keystore that holds them.
 */
final class Certificados {

	/**
	 * The same password guards both the keystore file and its key entry.
	 */
	static final String SENHA = "segredo";

	/**
	 * Both numbers pass their check digits; CertificateInfoTest changes the last digit of either
	 * to get an unknown person type.
	 */
	static final String CPF = "11144477735";

	static final String CNPJ = "11222333000181";

	/**
	 * Flat pairs of OID then text; the first text is a ddMMyyyy birth date, then CPF, then zeros,
	 * which CertificateInfo reads back as 25/12/1980 and CPF.
	 */
	static final String[] PF = { "2.16.76.1.3.1", "25121980" + CPF + "000000000000000000000000000000",
			"2.16.76.1.3.6", "000000000000", "2.16.76.1.3.5", "0000000000000000000" };

	/**
	 * The same shape for a company, with the date and CPF in the first text and CNPJ as the text
	 * of the second pair.
	 */
	static final String[] PJ = { "2.16.76.1.3.4", "01011970" + CPF + "0000000000000000000000000000000",
			"2.16.76.1.3.3", CNPJ, "2.16.76.1.3.2", "RESPONSAVEL" };

	private Certificados() {
	}

	/** A certificate issued by O=emissora with these subjectAltName otherNames (OID, text). */
	static X509Certificate certificado(final KeyPair par, final String emissora, final String nome,
			final String... outrosNomes) throws Exception {
		final ASN1EncodableVector nomes = new ASN1EncodableVector();
		// Reads the varargs two at a time; an odd count ends in ArrayIndexOutOfBoundsException,
		// and none gives an empty subjectAltName.
		for (int i = 0; i < outrosNomes.length; i += 2) {
			// Each text is stored as octet-string bytes, explicitly tagged [0], after its OID
			// inside the otherName sequence.
			nomes.add(new GeneralName(GeneralName.otherName, new DERSequence(new ASN1Encodable[] {
					new DERObjectIdentifier(outrosNomes[i]),
					new DERTaggedObject(true, 0, new DEROctetString(outrosNomes[i + 1].getBytes())) })));
		}
		final X509V3CertificateGenerator gerador = new X509V3CertificateGenerator();
		// A time-based serial, so certificates made one after another get different numbers.
		gerador.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		// O carries the emissora argument; CertificateInfoTest passes "Outra AC" here to get a
		// certificate outside ICP-Brasil.
		gerador.setIssuerDN(new X500Principal("CN=AC Teste, O=" + emissora + ", C=BR"));
		gerador.setSubjectDN(new X500Principal("CN=" + nome + ", C=BR"));
		// Valid from 86400000 ms, one day, before now to one day after, so it is current whenever
		// the test runs.
		gerador.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		gerador.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		gerador.setPublicKey(par.getPublic());
		gerador.setSignatureAlgorithm("SHA1withRSA");
		gerador.addExtension(X509Extensions.SubjectAlternativeName, false, new GeneralNames(new DERSequence(nomes)));
		return gerador.generate(par.getPrivate());
	}

	static byte[] sha1(final byte[] dados) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(dados);
	}

	/** A data file in pasta with a PF signature appended for each complement of the tag. */
	static File arquivoAssinado(final File pasta, final byte[] dados, final String... complementos)
			throws Exception {
		final X509CertificadoWrapper certificado = noKeystore(pasta, "FULANO", PF);
		final File arquivo = File.createTempFile("escrituracao", ".txt", pasta);
		Files.write(arquivo.toPath(), dados);
		// One signature over the same hash per complement, appended in order; an empty complement
		// gives the bare tag, and no complements leave the file unsigned.
		for (final String complemento : complementos) {
			final Assinatura assinatura = new CmsSigner().localizar(sha1(dados), certificado, SENHA.toCharArray(),
					Collections.<ValidacaoAssinatura> emptyList(), new Hashtable<Object, Object>(), complemento);
			SignatureUtils.appendSignature(assinatura.getConteudo(), assinatura.getTag(), arquivo.getPath());
		}
		return arquivo;
	}

	static KeyPair par() throws Exception {
		final KeyPairGenerator gerador = KeyPairGenerator.getInstance("RSA");
		gerador.initialize(1024);
		return gerador.generateKeyPair();
	}

	/** The certificate as read back from a signature: it has no private key. */
	static X509CertificadoWrapper semChave(final String emissora, final String... outrosNomes) throws Exception {
		// Encoding and decoding again yields a wrapper with no private key behind it.
		return X509CertificadoUtil.certificadoFromBytes(certificado(par(), emissora, "FULANO", outrosNomes)
				.getEncoded());
	}

	/**
	 * Writes the JKS keystore .keystore in home with a certificate and its key under SENHA, and
	 * reads it back as the certificate dialog does.
	 */
	static X509CertificadoWrapper noKeystore(final File home, final String nome, final String... outrosNomes)
			throws Exception {
		final KeyPair par = par();
		final KeyStore keyStore = KeyStore.getInstance("JKS");
		// load(null, null) creates an empty keystore in memory before the entry is added.
		keyStore.load(null, null);
		keyStore.setKeyEntry("teste", par.getPrivate(), SENHA.toCharArray(),
				new Certificate[] { certificado(par, "ICP-Brasil", nome, outrosNomes) });
		// The name is fixed, so each call replaces any earlier keystore in home.
		final File arquivo = new File(home, ".keystore");
		final OutputStream saida = new FileOutputStream(arquivo);
		keyStore.store(saida, SENHA.toCharArray());
		saida.close();
		// The keystore holds only the entry written above, so the first one read is that
		// certificate.
		return JSignNet.getLeitorCertificados().lerJKS(arquivo).get(0);
	}

}
