/*
 * Accepts a signature only when its certificate was sorted as PESSOA_JURIDICA. PESSOA_FISICA and
 * DESCONHECIDO both fail with the not-CNPJ message.
 */
package lanrenor;

public class CnpjSignatureValidator implements ValidacaoAssinatura {
	
	@Override
	public ValidationResult validar(final byte[] hashArquivo, final Assinatura assinatura) {
		// Starts invalid; setValid below overwrites it with the type test.
		final ValidationResult resultado = new ValidationResult(assinatura, false);
		final boolean certificadoPessoaJuridica = TipoPessoa.PESSOA_JURIDICA
				.equals(assinatura.getCertificado().getTipo());
		resultado.setValid(certificadoPessoaJuridica);
		if (!certificadoPessoaJuridica) {

			resultado.setErrorMessage(MensagemErro.MSG_CERTIFICADO_NAO_CNPJ.getMensagem());
		}
		return resultado;
	}

}
