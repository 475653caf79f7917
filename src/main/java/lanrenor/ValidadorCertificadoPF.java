/*
 * Accepts a signature only when its certificate holder is a natural person.
 */
package lanrenor;

public class ValidadorCertificadoPF implements ValidacaoAssinatura{

	
	public ValidadorCertificadoPF() {
		
	}
	
	@Override
	public ValidationResult validar(byte[] hashArquivo, Assinatura assinatura) {
		ValidationResult result = new ValidationResult(assinatura, false);

		// Comparing from the constant's side makes a null type count as invalid instead of
		// throwing.
		boolean valido =  TipoPessoa.PESSOA_FISICA.equals(assinatura.getCertificado().getTipo());
		
		result.setValid(valido);
		
		if(!valido) {
			result.setErrorMessage(MensagemErro.MSG_CERTIFICADO_NAO_CPF.getMensagem());
		}
	
		return result;
		
	}
}
