/*
 * Checks a certificate's alternative names for a set of dotted identifiers and gives a plain true
 * or false. Any exception while reading, including a null names string, ends in false.
 */
package lanrenor;

import jsignnet.crypto.X509CertificadoWrapper;

public class CertificateTypeChecker {

	private final String CPF_OID = "2.16.76.1.3.1";
	private final String CNPJ_OID = "2.16.76.1.3.3";

	public Boolean hasIcpBrasilOid(final X509CertificadoWrapper certificado) {
		try {
			final String nomesAlternativos = certificado.getNomesAlternativos();
			// contains is a substring test on the TextoSequencia passed as the CharSequence, so an
			// identifier matches wherever it appears in the text.
			if (nomesAlternativos.contains(new TextoSequencia(CPF_OID))
					|| nomesAlternativos.contains(new TextoSequencia("2.16.76.1.3.6"))
					|| nomesAlternativos.contains(new TextoSequencia("2.16.76.1.3.5"))
					|| nomesAlternativos.contains(new TextoSequencia(CNPJ_OID))
					|| nomesAlternativos.contains(new TextoSequencia("2.16.76.1.3.4"))
					|| nomesAlternativos.contains(new TextoSequencia("2.16.76.1.3.2"))
					|| nomesAlternativos.contains(new TextoSequencia("2.16.76.1.3.7"))) {
				// Besides one of the seven identifiers, the certificate's string form must also
				// mention ICP-Brasil.
				if (certificado.toString().contains(new TextoSequencia("ICP-Brasil"))) {

					return true;
				}
				return false;
			}
			return false;
		} catch (final Exception e) {
			return false;
		}
	}

	/**
	 * A narrower test: only CPF_OID or CNPJ_OID count, and the issuer is not checked.
	 */
	public Boolean hasCpfOrCnpjOid(final X509CertificadoWrapper certificado) {
		try {
			final String nomesAlternativos = certificado.getNomesAlternativos();
			TextoSequencia texto = new TextoSequencia(CPF_OID);
			if (nomesAlternativos.contains(texto)) {
				return true;
			}
			texto = new TextoSequencia(CNPJ_OID);
			if (nomesAlternativos.contains(texto)) {
				return true;
			}
			return false;
		} catch (final Exception e) {
			return false;
		}
	}

}
