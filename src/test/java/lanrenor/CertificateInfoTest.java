/*
 * Builds keyless certificates from Certificados.PF and PJ, or from copies with one entry swapped
 * by trocar, and checks what CertificateInfo derives and what CertificateTypeChecker answers. A
 * bad check digit, an impossible date, an empty last text or a non-ICP-Brasil issuer must give
 * TipoPessoa.DESCONHECIDO, while the raw numbers are still returned.
 */
package lanrenor;

import static lanrenor.Certificados.CNPJ;
import static lanrenor.Certificados.CPF;
import static lanrenor.Certificados.PF;
import static lanrenor.Certificados.PJ;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import jsignnet.crypto.X509CertificadoWrapper;

import org.junit.Test;

/**
 * Reading the person type, CPF, CNPJ and birth date from ICP-Brasil certificates.
 */
public class CertificateInfoTest {

	private static CertificateInfo info(final String emissora, final String... outrosNomes) throws Exception {
		return new CertificateInfo(Certificados.semChave(emissora, outrosNomes));
	}

	/**
	 * Clones so the shared PF and PJ arrays stay unchanged for other tests; indexes count through
	 * the flat OID, text list, so 1, 3 and 5 are texts.
	 */
	private static String[] trocar(final String[] outrosNomes, final int indice, final String valor) {
		final String[] copia = outrosNomes.clone();
		copia[indice] = valor;
		return copia;
	}

	@Test
	public void leCertificadoDePessoaFisica() throws Exception {
		final X509CertificadoWrapper certificado = Certificados.semChave("ICP-Brasil", PF);
		final CertificateInfo pf = new CertificateInfo(certificado);

		assertEquals(TipoPessoa.PESSOA_FISICA, pf.getTipo());
		assertEquals(CPF, pf.getCpf());
		assertNull(pf.getCnpj());
		assertEquals(new SimpleDateFormat("ddMMyyyy").parse("25121980"), pf.getDataNascimento());
		assertEquals("FULANO", pf.getNome());
		// The issuer name comes from CN, "AC Teste", not from the O that holds ICP-Brasil.
		assertEquals("AC Teste", pf.getEmissora());
		assertEquals(certificado.getSerie(), pf.getNumeroSerie());
		assertTrue(pf.getDataEmissao().before(pf.getDataVencimento()));
		assertTrue(new CertificateTypeChecker().hasIcpBrasilOid(certificado));
		assertTrue(new CertificateTypeChecker().hasCpfOrCnpjOid(certificado));
	}

	@Test
	public void leCertificadoDePessoaJuridica() throws Exception {
		final CertificateInfo pj = info("ICP-Brasil", PJ);

		assertEquals(TipoPessoa.PESSOA_JURIDICA, pj.getTipo());
		assertEquals(CNPJ, pj.getCnpj());
		// A company certificate still reports the CPF kept in its first text.
		assertEquals(CPF, pj.getCpf());
		assertEquals(new SimpleDateFormat("ddMMyyyy").parse("01011970"), pj.getDataNascimento());
		assertTrue(new CertificateTypeChecker().hasCpfOrCnpjOid(Certificados.semChave("ICP-Brasil", PJ)));
	}

	@Test
	public void digitoVerificadorOuDataErradosDaoTipoDesconhecido() throws Exception {
		// Only the last CPF digit changes, 5 to 4: the number is still returned but the type
		// becomes unknown.
		final CertificateInfo cpfErrado = info("ICP-Brasil", trocar(PF, 1, "25121980" + "11144477734" + "0000"));
		assertEquals(TipoPessoa.DESCONHECIDO, cpfErrado.getTipo());
		assertEquals("11144477734", cpfErrado.getCpf());

		// 31 February does not exist; the birth date comes back null instead of being rolled into
		// March.
		final CertificateInfo dataImpossivel = info("ICP-Brasil", trocar(PF, 1, "31021980" + CPF + "0000"));
		assertEquals(TipoPessoa.DESCONHECIDO, dataImpossivel.getTipo());
		assertNull(dataImpossivel.getDataNascimento());

		final CertificateInfo cnpjErrado = info("ICP-Brasil", trocar(PJ, 3, "11222333000182"));
		assertEquals(TipoPessoa.DESCONHECIDO, cnpjErrado.getTipo());
		assertEquals("11222333000182", cnpjErrado.getCnpj());

		// Emptying the last text of either layout also makes the type unknown.
		assertEquals(TipoPessoa.DESCONHECIDO, info("ICP-Brasil", trocar(PF, 5, "")).getTipo());
		assertEquals(TipoPessoa.DESCONHECIDO, info("ICP-Brasil", trocar(PJ, 5, "")).getTipo());
	}

	@Test
	public void certificadoForaDaIcpBrasil() throws Exception {
		final X509CertificadoWrapper outraAc = Certificados.semChave("Outra AC", PF);
		// With no otherNames, neither OID check passes and no CPF is found.
		final X509CertificadoWrapper semNomes = Certificados.semChave("ICP-Brasil");

		assertEquals(TipoPessoa.DESCONHECIDO, new CertificateInfo(outraAc).getTipo());
		assertFalse(new CertificateTypeChecker().hasIcpBrasilOid(outraAc));
		assertFalse(new CertificateTypeChecker().hasIcpBrasilOid(semNomes));
		assertFalse(new CertificateTypeChecker().hasCpfOrCnpjOid(semNomes));
		assertNull(new CertificateInfo(semNomes).getCpf());
	}

}
