/*
 * Reads the identity data of a Brazilian digital certificate held in an X509CertificadoWrapper and
 * keeps it as plain fields. The constructor first sorts the holder into PESSOA_FISICA,
 * PESSOA_JURIDICA or DESCONHECIDO, using the issuing organization and the contents of several
 * extensions. It then uses that type to choose which extension the CNPJ, CPF and birth date are
 * read from. Sorting checks the CPF and CNPJ check digits and the date, while the later reads
 * check only the layout. Name, issuer, serial number and dates are copied from the wrapper as they
 * are.
 */
package lanrenor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.erro.JSignException;

public class CertificateInfo {

	private String cnpj;

	private String cpf;

	private Date dataEmissao;

	private Date dataNascimento;

	private Date dataVencimento;

	private String emissora;

	private String nome;

	private String numeroSerie;

	private TipoPessoa tipo;

	private X509CertificadoWrapper certificado;

	private static final Pattern CNPJ_PATTERN = Pattern.compile("([0-9]{14})");
	/**
	 * Group 1 is eight characters shaped like ddMMyyyy: the day starts 0-3, the month 0-1 and the
	 * year 1 or 2. Group 2 is the 11 digits right after it, and the trailing .* lets the value
	 * carry more data after these 19 characters.
	 */
	private static final Pattern CPF_PATTERN = Pattern.compile("([0-3][0-9][0-1][0-9][1-2][0-9]{3})([0-9]{11}).*");
	private static final String ICP_BRASIL = "ICP-Brasil";

	private static final String OID_EXTENSION_7 = "2.16.76.1.3.7";
	private static final String OID_EXTENSION_3 = "2.16.76.1.3.3";
	private static final String OID_EXTENSION_4 = "2.16.76.1.3.4";
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("ddMMyyyy");

	private static final String OID_EXTENSION_2 = "2.16.76.1.3.2";
	private static final String OID_EXTENSION_6 = "2.16.76.1.3.6";
	private static final String OID_EXTENSION_5 = "2.16.76.1.3.5";

	private static final String OID_EXTENSION_1 = "2.16.76.1.3.1";
	static {
		// Non-lenient parsing makes a date such as 31022000 fail instead of rolling over into
		// March, so impossible birth dates are rejected.
		DATE_FORMAT.setLenient(false);
	}

	/**
	 * Over the first 12 CNPJ digits, the first check digit uses entries 1 to 12 and the second
	 * uses entries 0 to 11 plus 2 times the first.
	 */
	private static final int[] CNPJ_WEIGHTS = new int[] { 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 };
	/**
	 * Over the first 9 CPF digits, the first check digit uses weights 10 down to 2 and the second
	 * uses weights 11 down to 3.
	 */
	private static final int[] CPF_WEIGHTS = new int[] { 11, 10, 9, 8, 7, 6, 5, 4, 3, 2 };

	public CertificateInfo(final X509CertificadoWrapper certificado) {
		this.certificado = certificado;
		setNumeroSerie(certificado.getSerie());
		// The type must be set before the next three calls, which read getTipo() to decide where
		// the CNPJ, CPF and birth date come from.
		setTipo(determineType(certificado));
		setCnpj(extractCnpj(certificado, getTipo()));
		setCpf(extractCpf(certificado, getTipo()));
		setDataNascimento(extractBirthDate(certificado, getTipo()));
		setNome(certificado.getEmitidoPara());
		setEmissora(certificado.getEmitidoPor());
		setDataEmissao(certificado.getDataEmissao());
		setDataVencimento(certificado.getDataVencimento());
	}

	public String getCnpj() {
		return cnpj;
	}

	public String getCpf() {
		return cpf;
	}

	public Date getDataEmissao() {
		return dataEmissao;
	}

	public Date getDataNascimento() {
		return dataNascimento;
	}

	public Date getDataVencimento() {
		return dataVencimento;
	}

	public String getEmissora() {
		return emissora;
	}

	public String getNome() {
		return nome;
	}

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public TipoPessoa getTipo() {
		return tipo;
	}

	public void setCnpj(final String cnpj) {
		this.cnpj = cnpj;
	}

	public void setCpf(final String cpf) {
		this.cpf = cpf;
	}

	public void setDataEmissao(final Date dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public void setDataNascimento(final Date dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public void setDataVencimento(final Date dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public void setEmissora(final String emissora) {
		this.emissora = emissora;
	}

	public void setNome(final String nome) {
		this.nome = nome;
	}

	public void setNumeroSerie(final String numeroDeSerie) {
		this.numeroSerie = numeroDeSerie;
	}

	public void setTipo(final TipoPessoa tipo) {
		this.tipo = tipo;
	}

	private TipoPessoa determineType(final X509CertificadoWrapper certificado) {

		if (certificado.getOrganizacaoEmissora().contains(ICP_BRASIL)) {

			try {

				// The natural-person test runs first, so a certificate that passes both tests is
				// PESSOA_FISICA.
				if (isPessoaFisica(certificado)) {

					return TipoPessoa.PESSOA_FISICA;

				} else if (isPessoaJuridica(certificado)) {

					return TipoPessoa.PESSOA_JURIDICA;

				}

			} catch (final JSignException exc) {


				// An extension that cannot be read makes the certificate DESCONHECIDO instead of
				// failing construction.
				return TipoPessoa.DESCONHECIDO;
			}
		}

		return TipoPessoa.DESCONHECIDO;
	}

	/**
	 * OID_EXTENSION_4 must hold a real date followed by a CPF with correct check digits.
	 * OID_EXTENSION_3 must be a 14-digit CNPJ with correct check digits, and OID_EXTENSION_2 must
	 * not be empty.
	 */
	private boolean isPessoaJuridica(final X509CertificadoWrapper certificado) throws JSignException {
		return (hasValidCpfExtension(certificado.getValorExtensao(OID_EXTENSION_4))
				&& hasValidCnpjExtension(certificado) && (certificado.getValorExtensao(OID_EXTENSION_2).length() > 0));
	}

	/**
	 * OID_EXTENSION_1 must hold a real date followed by a CPF with correct check digits, and
	 * OID_EXTENSION_6 and OID_EXTENSION_5 must not be empty.
	 */
	private boolean isPessoaFisica(final X509CertificadoWrapper certificado) throws JSignException {
		return hasValidCpfExtension(certificado.getValorExtensao(OID_EXTENSION_1))
				&& (certificado.getValorExtensao(OID_EXTENSION_6).length() > 0)
				&& (certificado.getValorExtensao(OID_EXTENSION_5).length() > 0);
	}

	/**
	 * Expects 11 digit characters and compares the last two with those computed from the first
	 * nine. For example, 11144477735 passes because 111444777 yields 35.
	 */
	boolean isValidCpf(final String cpf) {

		return cpf.substring(9).equals(calculateCheckDigits(cpf, CPF_WEIGHTS));
	}

	private boolean hasValidCnpjExtension(final X509CertificadoWrapper certificado) throws JSignException {

		final Matcher matcherCNPJ = CNPJ_PATTERN.matcher(certificado.getValorExtensao(OID_EXTENSION_3));

		return (matcherCNPJ.matches() && isValidCnpj(matcherCNPJ.group(1)));
	}

	private boolean hasValidCpfExtension(final String extensao) {

		final Matcher matcherCPF = CPF_PATTERN.matcher(extensao);

		return (matcherCPF.matches() && isValidDate(matcherCPF.group(1)) && isValidCpf(matcherCPF
				.group(2)));
	}

	/**
	 * For 111444777 with CPF_WEIGHTS, soma1 is 162, which gives 3. soma2 is 198, plus 2 times 3 is
	 * 204, which gives 5, so the result is "35".
	 */
	private static String calculateCheckDigits(final String entrada, final int[] pesos) {

		int soma1 = 0;

		int soma2 = 0;

		final int max = pesos.length - 1;

		// Only the leading digits are summed, never the input's own check digits. Each character
		// is assumed to be an ASCII digit, which the callers' patterns ensure.
		for (int i = 0; i < max; i++) {

			final int digito = entrada.charAt(i) - '0';

			soma1 += pesos[i + 1] * digito;

			soma2 += pesos[i] * digito;
		}

		final int dv1 = calculateCheckDigit(soma1);

		final int dv2 = calculateCheckDigit(soma2 + 2 * dv1);

		return String.valueOf(dv1) + String.valueOf(dv2);
	}

	/**
	 * Remainders 0 and 1 give 11 and 10, and both become 0. For example, 162 % 11 is 8, so the
	 * result is 3, and 154 % 11 is 0, so the result is 0.
	 */
	private static int calculateCheckDigit(final int valor) {

		final int dif = 11 - valor % 11;

		if (dif > 9) {

			return 0;
		}

		return dif;
	}

	boolean isValidCnpj(final String cnpj) {

		return cnpj.substring(12).equals(calculateCheckDigits(cnpj, CNPJ_WEIGHTS));
	}

	private static boolean isValidDate(final String data) {

		try {

			DATE_FORMAT.parse(data);

			return true;

		} catch (final ParseException exc) {

			return false;
		}
	}

	/**
	 * A natural-person certificate never reports a CNPJ. Any other type returns whatever 14-digit
	 * value OID_EXTENSION_3 holds.
	 */
	private String extractCnpj(final X509CertificadoWrapper certificado, final TipoPessoa tipo) {

		switch (tipo) {

		case PESSOA_FISICA:

			return null;

		case PESSOA_JURIDICA:
		case DESCONHECIDO:
		default:

			return readCnpj(certificado);
		}
	}

	/**
	 * Checks only that the value is exactly 14 digits, not its check digits. A mismatch or a read
	 * failure gives null.
	 */
	private String readCnpj(final X509CertificadoWrapper certificado) {

		try {

			final Matcher matcher = CNPJ_PATTERN.matcher(certificado.getValorExtensao(OID_EXTENSION_3));

			if (!matcher.matches()) {

				return null;
			}

			return matcher.group(1);

		} catch (final JSignException exc) {

			return null;
		}

	}

	/**
	 * For DESCONHECIDO, OID_EXTENSION_1 is tried before OID_EXTENSION_4, and the first value with
	 * the right layout wins.
	 */
	private String extractCpf(final X509CertificadoWrapper certificado, final TipoPessoa tipo) {

		switch (tipo) {

		case PESSOA_FISICA:

			return readCpfFromExtension(certificado, OID_EXTENSION_1);

		case PESSOA_JURIDICA:

			return readCpfFromExtension(certificado, OID_EXTENSION_4);

		case DESCONHECIDO: {

			final String cpfTitular = readCpfFromExtension(certificado, OID_EXTENSION_1);

			if (cpfTitular != null) {

				return cpfTitular;
			}

			final String cpfResponsavel = readCpfFromExtension(certificado, OID_EXTENSION_4);

			if (cpfResponsavel != null) {

				return cpfResponsavel;
			}

			return null;
		}

		default:

			return null;
		}
	}

	/**
	 * Returns the 11 digits after the date without checking the date or the check digits. A layout
	 * mismatch or a read failure gives null.
	 */
	private String readCpfFromExtension(final X509CertificadoWrapper certificado, final String oid) {

		try {

			final Matcher matcher = CPF_PATTERN.matcher(certificado.getValorExtensao(oid));

			if (!matcher.matches()) {

				return null;
			}

			return matcher.group(2);

		} catch (final JSignException exc) {

			return null;
		}
	}

	private Date extractBirthDate(final X509CertificadoWrapper certificado, final TipoPessoa tipo) {

		switch (tipo) {

		case PESSOA_FISICA:

			return readBirthDateFromExtension(certificado, OID_EXTENSION_1);

		case PESSOA_JURIDICA:

			return readBirthDateFromExtension(certificado, OID_EXTENSION_4);

		case DESCONHECIDO: {

			final Date nascimentoTitular = readBirthDateFromExtension(certificado, OID_EXTENSION_1);

			if (nascimentoTitular != null) {

				return nascimentoTitular;
			}

			final Date nascimentoResponsavel = readBirthDateFromExtension(certificado, OID_EXTENSION_4);

			if (nascimentoResponsavel != null) {

				return nascimentoResponsavel;
			}

		}

		// A DESCONHECIDO certificate with no birth date in either extension falls through to the
		// null below.
		default:

		}

		return null;
	}

	/**
	 * The non-lenient format turns an impossible date into null instead of a shifted one.
	 */
	private Date readBirthDateFromExtension(final X509CertificadoWrapper certificado, final String oid) {

		try {

			final Matcher matcher = CPF_PATTERN.matcher(certificado.getValorExtensao(oid));

			if (!matcher.matches()) {

				return null;
			}

			final String nascimentoString = matcher.group(1);

			return DATE_FORMAT.parse(nascimentoString);

		} catch (final JSignException exc) {

			return null;

		} catch (final ParseException exc) {

			return null;
		}
	}

	public X509CertificadoWrapper getCertificado() {
		return certificado;
	}

	public void setCertificado(final X509CertificadoWrapper certificado) {
		this.certificado = certificado;
	}

}
