/*
 * Accepts a signature whose certificate is PESSOA_FISICA or PESSOA_JURIDICA. A DESCONHECIDO
 * certificate, such as one whose issuer does not mention ICP-Brasil, fails with the
 * not-CNPJ-or-CPF message.
 */
package lanrenor;

public class CpfOrCnpjSignatureValidator implements ValidacaoAssinatura {

	@Override
	public ValidationResult validar(byte[] hashArquivo, Assinatura assinatura) {
		ValidationResult resultado = new ValidationResult(assinatura, false);
		boolean certificadoPessoaFisicaouJuridica = TipoPessoa.PESSOA_FISICA.equals(assinatura.getCertificado().getTipo()) 
				|| TipoPessoa.PESSOA_JURIDICA.equals(assinatura.getCertificado().getTipo());
		resultado.setValid(certificadoPessoaFisicaouJuridica);
		if (!certificadoPessoaFisicaouJuridica) {
			resultado.setErrorMessage(MensagemErro.MSG_CERTIFICADO_NAO_CNPJ_OU_CPF.getMensagem());
		}
		return resultado;
	}

}
