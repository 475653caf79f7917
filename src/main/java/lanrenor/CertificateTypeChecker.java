package lanrenor;

import jsignnet.crypto.X509CertificadoWrapper;

public class CertificateTypeChecker {

	private final String CPF_OID = "2.16.76.1.3.1";
	private final String CNPJ_OID = "2.16.76.1.3.3";

	public Boolean hasIcpBrasilOid(final X509CertificadoWrapper certificado) {
		try {
			final String nomesAlternativos = certificado.getNomesAlternativos();
			TextoSequencia extensao1 = new TextoSequencia("2.16.76.1.3.1");
			TextoSequencia extensao2 = new TextoSequencia("2.16.76.1.3.6");
			TextoSequencia extensao3 = new TextoSequencia("2.16.76.1.3.5");
			TextoSequencia extensao4 = new TextoSequencia("2.16.76.1.3.3");
			TextoSequencia extensao5 = new TextoSequencia("2.16.76.1.3.4");
			TextoSequencia extensao6 = new TextoSequencia("2.16.76.1.3.2");
			TextoSequencia extensao7 = new TextoSequencia("2.16.76.1.3.7");
			TextoSequencia icpBrasil = new TextoSequencia("ICP-Brasil");
			if (nomesAlternativos.contains(extensao1) 
					|| nomesAlternativos.contains(extensao2)
					|| nomesAlternativos.contains(extensao3) 
					|| nomesAlternativos.contains(extensao4) 
					|| nomesAlternativos.contains(extensao5)
					|| nomesAlternativos.contains(extensao6) 
					|| nomesAlternativos.contains(extensao7)) {
				if (certificado.toString().contains(icpBrasil)) {

					return true;
				}
				return false;
			}
			return false;
		} catch (final Exception e) {
			return false;
		}
	}

	public Boolean hasCpfOrCnpjOid(final X509CertificadoWrapper certificado) {
		try {
			final String nomesAlternativos = certificado.getNomesAlternativos();
			TextoSequencia texto = new TextoSequencia("2.16.76.1.3.1");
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
