/*
 * Exercises the signing flow end to end on temporary files: CmsSigner.localizar signs a SHA-1 hash
 * with a keystore certificate, SignatureUtils and GravadorAssinatura append tag and PKCS7 after
 * the data, readSignatures and BuscadorAssinaturas find them again, computeFileHash hashes the
 * data before them, and the validators judge the result. Each test builds its own keystore and
 * files in the TemporaryFolder, so tests share no state.
 */
package lanrenor;

import static lanrenor.Certificados.CPF;
import static lanrenor.Certificados.PF;
import static lanrenor.Certificados.SENHA;
import static lanrenor.Certificados.sha1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import jsignnet.crypto.X509CertificadoWrapper;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Signing a hash, appending the signature, finding it again, hashing the signed data and
 * validating, as a caller joins them.
 */
public class AssinaturaArquivoTest {

	/**
	 * Every signature here is over sha1 of exactly these bytes, and they are written first, so
	 * DADOS.length is also where the first signature record begins.
	 */
	private static final byte[] DADOS = "|0000|conteudo da escrituracao|\n".getBytes();

	/**
	 * With no validators, nothing can refuse the certificate before signing.
	 */
	private static final List<ValidacaoAssinatura> NENHUM = Collections.emptyList();

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	/**
	 * A new read-only channel per call, so each reader starts from its own channel.
	 */
	private static FileChannel canal(final File arquivo) throws Exception {
		return new RandomAccessFile(arquivo, "r").getChannel();
	}

	private X509CertificadoWrapper certificadoPF() throws Exception {
		return Certificados.noKeystore(pasta.getRoot(), "FULANO", PF);
	}

	private File arquivoAssinado(final String... complementos) throws Exception {
		return Certificados.arquivoAssinado(pasta.getRoot(), DADOS, complementos);
	}

	@Test
	public void assinaUmHashNasTresFormas() throws Exception {
		final X509CertificadoWrapper certificado = certificadoPF();
		final byte[] hash = sha1(DADOS);
		final CmsSigner signer = new CmsSigner();
		final DERObjectIdentifier oid = new DERObjectIdentifier("2.16.76.1.99");
		final Hashtable<Object, Object> atributos = new Hashtable<Object, Object>();
		atributos.put(oid, new Attribute(oid, new DERSet(new DERPrintableString("politica"))));

		// The three overloads of localizar: validators only, then with signed attributes, then
		// with a tag complement as well.
		final Assinatura simples = signer.localizar(hash, certificado, SENHA.toCharArray(),
				Arrays.<ValidacaoAssinatura> asList(new ValidadorHash(), new ValidadorCertificadoPF()));
		final Assinatura comAtributos = signer.localizar(hash, certificado, SENHA.toCharArray(), NENHUM, atributos);
		final Assinatura comComplemento = signer.localizar(hash, certificado, SENHA.toCharArray(), NENHUM, atributos,
				"01");

		// The tag is the fixed prefix followed by the complement, so "01" makes a 12-character
		// tag.
		assertEquals("SBRCAAEPDR", simples.getTag());
		assertEquals("SBRCAAEPDR", comAtributos.getTag());
		assertEquals("SBRCAAEPDR01", comComplemento.getTag());
		assertEquals(CPF, simples.getCertificado().getCpf());
		for (final Assinatura assinatura : Arrays.asList(simples, comAtributos, comComplemento)) {
			assertTrue(new ValidadorHash().validar(hash, assinatura).isValid());
		}
		// the signed attributes, the caller's among them
		assertEquals(new DERPrintableString("politica"), comAtributos.getAtributos().get("2.16.76.1.99"));
		// An attribute the signer adds itself is present alongside the caller's.
		assertTrue(comAtributos.getAtributos().containsKey("1.2.840.113549.1.9.4"));
		// Attributes given to one call do not appear in a signature made without them.
		assertFalse(simples.getAtributos().containsKey("2.16.76.1.99"));
	}

	@Test
	public void assinaturaRecusadaOuSenhaErrada() throws Exception {
		final X509CertificadoWrapper certificado = certificadoPF();
		final byte[] hash = sha1(DADOS);
		try {
			new CmsSigner().localizar(hash, certificado, SENHA.toCharArray(),
					Collections.<ValidacaoAssinatura> singletonList(new CnpjSignatureValidator()));
			fail("validator refused");
		} catch (final ErroAssinatura e) {
			// A refusing validator's message arrives as the cause of the ErroAssinatura, not as
			// its own message.
			assertEquals(MensagemErro.MSG_CERTIFICADO_NAO_CNPJ.getMensagem(), e.getCause().getMessage());
		}
		// A wrong password on a keystore certificate and a certificate without a private key both
		// end in the same authentication message.
		for (final X509CertificadoWrapper semSenha : Arrays.asList(certificado, Certificados.semChave("ICP-Brasil", PF))) {
			try {
				new CmsSigner().localizar(hash, semSenha, "errada".toCharArray(), NENHUM);
				fail("wrong password or no key");
			} catch (final ErroAssinatura e) {
				assertEquals(MensagemErro.MSG_ERRO_AUTENTICACAO_CERTIFICADO.getMensagem(), e.getMessage());
			}
		}
	}

	@Test
	public void anexaAssinaturaAoFimDoArquivo() throws Exception {
		final File arquivo = arquivoAssinado();
		final Assinatura assinatura = new CmsSigner().localizar(sha1(DADOS), certificadoPF(), SENHA.toCharArray(),
				NENHUM);

		// The same signature is written once by each writer, to show that both lay out the same
		// record.
		SignatureUtils.appendSignature(assinatura.getConteudo(), assinatura.getTag(), arquivo.getPath());
		GravadorAssinatura.gravar(arquivo.getPath(), assinatura);

		final byte[] bytes = Files.readAllBytes(arquivo.toPath());
		final int pkcs7 = assinatura.getConteudo().length;
		// Each record is the 10-character tag followed at once by the PKCS7 bytes, so two records
		// add 2 * (10 + pkcs7); for a 1500-byte PKCS7 that is 3020 bytes after the data.
		assertEquals(DADOS.length + 2 * (10 + pkcs7), bytes.length);
		assertEquals("SBRCAAEPDR", new String(bytes, DADOS.length, 10));
		assertArrayEquals(assinatura.getConteudo(), Arrays.copyOfRange(bytes, DADOS.length + 10, DADOS.length + 10 + pkcs7));
		assertArrayEquals(assinatura.getConteudo(), Arrays.copyOfRange(bytes, bytes.length - pkcs7, bytes.length));
		assertEquals(2, SignatureUtils.readSignatures(canal(arquivo), new NullProgressMonitor()).size());

		// A path whose parent folder does not exist makes both writers fail, each with its own
		// message.
		final String semPasta = new File(pasta.getRoot(), "falta/arquivo").getPath();
		try {
			SignatureUtils.appendSignature(assinatura.getConteudo(), assinatura.getTag(), semPasta);
			fail("appendSignature to a missing folder");
		} catch (final ErroAssinatura e) {
			assertEquals("Erro ao gravar assinatura", e.getMessage());
		}
		try {
			GravadorAssinatura.gravar(semPasta, assinatura);
			fail("gravar to a missing folder");
		} catch (final ErroAssinatura e) {
			assertEquals(MensagemErro.MSG_IMPOSSIVEL_GRAVAR_ASSINATURA.getMensagem(), e.getMessage());
		}
	}

	@Test
	public void encontraAsAssinaturasEmOrdem() throws Exception {
		// Complements "01" and "02" give two records with 12-character tags.
		final File arquivo = arquivoAssinado("01", "02");

		final List<Assinatura> assinaturas = SignatureUtils.readSignatures(canal(arquivo), new NullProgressMonitor(), 2);
		final BuscadorAssinaturas buscador = new BuscadorAssinaturas(canal(arquivo), 2);

		assertEquals(2, assinaturas.size());
		final Assinatura primeira = assinaturas.get(0);
		assertEquals("SBRCAAEPDR01", primeira.getTag());
		assertEquals("SBRCAAEPDR02", assinaturas.get(1).getTag());
		// The first tag fills DADOS.length to DADOS.length + 11, so its PKCS7 starts at
		// DADOS.length + 12; end positions are inclusive, so the next PKCS7 starts 13 bytes after
		// this one's last byte (1 byte on, plus a 12-byte tag).
		assertEquals(DADOS.length + 12, primeira.getPosicaoInicio());
		assertEquals(assinaturas.get(1).getPosicaoInicio() - 13, primeira.getPosicaoFim());
		assertEquals(arquivo.length() - 1, assinaturas.get(1).getPosicaoFim());
		assertEquals(TipoPessoa.PESSOA_FISICA, primeira.getCertificado().getTipo());
		assertEquals(CPF, primeira.getCertificado().getCpf());
		// The finder's start position is where the signed data ends, the same end offset
		// computeFileHash is given in these tests.
		assertEquals(DADOS.length, buscador.getPosicaoInicio());
	}

	@Test
	public void arquivoSemAssinaturaOuComPkcs7Danificado() throws Exception {
		final File semAssinatura = pasta.newFile();
		Files.write(semAssinatura.toPath(), DADOS);
		assertTrue(SignatureUtils.readSignatures(canal(semAssinatura), new NullProgressMonitor()).isEmpty());
		// With no signature, the data end is the file length.
		assertEquals(DADOS.length, new BuscadorAssinaturas(canal(semAssinatura), 0).getPosicaoInicio());

		// Cutting the last 40 bytes damages the only PKCS7, and reading then fails with an
		// exception rather than returning an empty list.
		final File danificado = arquivoAssinado("");
		final RandomAccessFile raf = new RandomAccessFile(danificado, "rw");
		raf.setLength(raf.length() - 40);
		raf.close();
		try {
			SignatureUtils.readSignatures(canal(danificado), new NullProgressMonitor());
			fail("damaged PKCS7");
		} catch (final ErroAssinatura e) {
			assertEquals("Erro ao recuperar os dados da assinatura", e.getMessage());
		}
	}

	@Test
	public void calculaHashDosDadosAssinados() throws Exception {
		final File arquivo = arquivoAssinado("");

		// The signatures lie after the data, so hashing up to DADOS.length equals sha1 of the data
		// alone; an end offset of 0 gives the digest of no bytes.
		assertArrayEquals(sha1(DADOS), SignatureUtils.computeFileHash(canal(arquivo), new NullProgressMonitor(),
				DADOS.length));
		assertArrayEquals(sha1(new byte[0]), SignatureUtils.computeFileHash(canal(arquivo), new NullProgressMonitor(), 0));
		try {
			// One byte past the end makes the channel read return -1, which reaches the caller as
			// FileHashAction's generic read error.
			SignatureUtils.computeFileHash(canal(arquivo), new NullProgressMonitor(), arquivo.length() + 1);
			fail("offset past the end");
		} catch (final ErroAssinatura e) {
			assertEquals("Erro ao ler arquivo.", e.getMessage());
		}
	}

	@Test
	public void validaAsAssinaturas() throws Exception {
		final File arquivo = arquivoAssinado("");
		final List<Assinatura> assinaturas = SignatureUtils.readSignatures(canal(arquivo), new NullProgressMonitor());
		final List<ValidacaoAssinatura> validadores = Arrays.asList(new ValidadorTag(), new ValidadorHash(),
				new ValidadorCertificadoPF(), new CpfOrCnpjSignatureValidator());
		final byte[] hash = sha1(DADOS);

		// The file holds one signature, so get(0) is its result.
		final ValidationResult valida = SignatureUtils.validateSignatures(new NullProgressMonitor(), assinaturas,
				validadores, hash).get(0);
		assertTrue(valida.isValid());
		assertTrue(new SignatureUtils().verifyHash(hash, assinaturas.get(0)));

		// The pointer is at 0, so 'X' overwrites the first data byte and the recomputed hash no
		// longer matches the signed one.
		final RandomAccessFile raf = new RandomAccessFile(arquivo, "rw");
		raf.write('X');
		raf.close();
		final byte[] hashAlterado = SignatureUtils.computeFileHash(canal(arquivo), new NullProgressMonitor(),
				DADOS.length);
		final ValidationResult alterada = SignatureUtils.validateSignatures(new NullProgressMonitor(), assinaturas,
				validadores, hashAlterado).get(0);
		assertFalse(alterada.isValid());
		assertEquals(MensagemErro.MSG_HASH_INVALIDO.getMensagem(), alterada.getErrorMessage());
		assertFalse(SignatureUtils.verifySignature(hashAlterado, assinaturas.get(0).getConteudo()));
		// Raw data bytes are no PKCS7, and verifySignature answers false instead of throwing.
		assertFalse(SignatureUtils.verifySignature(hash, DADOS));

		// the first validator that refuses gives the message
		final ValidationResult naoCnpj = SignatureUtils.validateSignatures(new NullProgressMonitor(), assinaturas,
				Arrays.<ValidacaoAssinatura> asList(new ValidadorHash(), new CnpjSignatureValidator(),
						new ValidadorTag()), hash).get(0);
		assertEquals(MensagemErro.MSG_CERTIFICADO_NAO_CNPJ.getMensagem(), naoCnpj.getErrorMessage());
	}

	@Test
	public void tagComZeroDoisTresOuCincoDigitos() throws Exception {
		final Assinatura assinatura = new Assinatura();
		// The prefix alone or followed by 2, 3 or 5 digits is accepted; 1 or 4 digits, a changed
		// letter or a leading extra character are refused.
		for (final String tag : Arrays.asList("SBRCAAEPDR", "SBRCAAEPDR01", "SBRCAAEPDR001", "SBRCAAEPDR01001")) {
			assinatura.setTag(tag);
			// The tag check is given a null hash and still decides from the tag alone.
			assertTrue(tag, new ValidadorTag().validar(null, assinatura).isValid());
		}
		for (final String tag : Arrays.asList("SBRCAAEPDR1", "SBRCAAEPDR0001", "SBRCAAEPDX01", "XSBRCAAEPDR")) {
			assinatura.setTag(tag);
			assertEquals(tag, MensagemErro.MSG_TAG_INVALIDO.getMensagem(),
					new ValidadorTag().validar(null, assinatura).getErrorMessage());
		}
	}

	@Test
	public void removeAsAssinaturas() throws Exception {
		final File arquivo = arquivoAssinado("");

		// Truncating at DADOS.length strips every signature and leaves exactly the data; a missing
		// file or a directory gives false instead of throwing.
		assertTrue(new TruncadorArquivo().truncar(arquivo, DADOS.length));
		assertArrayEquals(DADOS, Files.readAllBytes(arquivo.toPath()));
		assertFalse(new TruncadorArquivo().truncar(new File(pasta.getRoot(), "falta"), 0));
		assertFalse(new TruncadorArquivo().truncar(pasta.newFolder(), 0));
	}

}
