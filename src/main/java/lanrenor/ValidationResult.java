/*
 * The outcome of checking one signature: the signature itself, whether it passed, an optional
 * error message and the bytes it was checked against. The no-argument constructor leaves it
 * invalid with every reference null until the setters fill it.
 */
package lanrenor;

public class ValidationResult {

	private Assinatura signature;

	private boolean valid;

	private String errorMessage;

	private byte[] originalMessage;

	public ValidationResult() {

		super();
	}

	public ValidationResult(final Assinatura assinatura, final boolean assinaturaValida) {

		this.signature = assinatura;
		this.valid = assinaturaValida;
	}

	public Assinatura getSignature() {

		return signature;
	}

	public String getErrorMessage() {

		return errorMessage;
	}

	public byte[] getOriginalMessage() {

		return originalMessage;
	}

	public boolean isValid() {

		return valid;
	}

	public void setSignature(final Assinatura assinatura) {

		this.signature = assinatura;
	}

	public void setValid(final boolean assinaturaValida) {

		this.valid = assinaturaValida;
	}

	public void setErrorMessage(final String descricaoErro) {

		this.errorMessage = descricaoErro;
	}

	public void setOriginalMessage(final byte[] mensagemOriginal) {

		this.originalMessage = mensagemOriginal;
	}
}
