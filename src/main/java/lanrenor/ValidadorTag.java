/*
 * Accepts a signature only when its whole tag text matches the expected pattern.
 */
package lanrenor;

import java.util.regex.Pattern;

public class ValidadorTag implements ValidacaoAssinatura{

	/**
	 * Ten fixed letters, then optionally two digits, then optionally three; for example, the
	 * letters plus 01 and 123 form a valid 15-character tag, while exactly four digits fail.
	 */
	private final Pattern padraoTag = Pattern.compile("SBRCAAEPDR([0-9]{2})?([0-9]{3})?");
	
	public ValidadorTag() {
		
	}
	
	@Override
	public ValidationResult validar(byte[] hashArquivo, Assinatura assinatura) {
		ValidationResult result = new ValidationResult(assinatura, false);

		boolean valido =  padraoTag.matcher(assinatura.getTag()).matches();
		
		result.setValid(valido);
		
		if(!valido) {
			result.setErrorMessage(MensagemErro.MSG_TAG_INVALIDO.getMensagem());
		}
	
		return result;
		
	}


}
