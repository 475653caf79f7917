/*
 * A progress-reporting action that runs every validator over each signature and collects one
 * ValidationResult per signature. run works on the lists and hash given to the constructor.
 * getProgress and getTaskDescription read the results list while it grows, and getResults returns
 * it once run has finished.
 */
package lanrenor;

import br.gov.serpro.comum.progresso.AcaoProgresso;

import java.util.ArrayList;
import java.util.List;

public class SignatureValidationTask extends AcaoProgresso<Object, Object> implements ValidadorAssinaturas {

	private List<Assinatura> signatures;

	private byte[] hashData;

	List<ValidacaoAssinatura> validators;

	private List<ValidationResult> results = new ArrayList<ValidationResult>();

	public SignatureValidationTask(final List<Assinatura> assinaturas,
			final List<ValidacaoAssinatura> validadoresAssinatura, final byte[] hashDadosAssinados) {

		this.signatures = assinaturas;

		this.hashData = hashDadosAssinados;

		this.validators = validadoresAssinatura;
	}

	@Override
	public List<ValidationResult> validarTodas(final List<Assinatura> assinaturas,
			final List<ValidacaoAssinatura> validadoresAssinatura, final byte[] hashDadosAssinados) {

		// A new list on each call, so results from an earlier run are dropped.
		this.results = new ArrayList<ValidationResult>();

		for (final Assinatura assinatura : assinaturas) {

			ValidationResult resultadoValidacao = new ValidationResult();
			resultadoValidacao.setValid(true);

			// Validators run in order and stop at the first rejection. The stored result is the
			// one from the last validator that ran; with no validators, it is the default result
			// marked valid.
			for (final ValidacaoAssinatura validador : validadoresAssinatura) {

				resultadoValidacao = validador.validar(hashDadosAssinados, assinatura);

				if (!resultadoValidacao.isValid()) {
					break;
				}
			}

			// Without a hash, the signature's own bytes are recorded as the original message.
			if (hashDadosAssinados == null) {

				resultadoValidacao.setOriginalMessage(assinatura.getConteudo());

			} else {

				resultadoValidacao.setOriginalMessage(hashDadosAssinados);
			}

			resultadoValidacao.setSignature(assinatura);

			this.results.add(resultadoValidacao);
		}

		return this.results;
	}

	@Override
	public void cancel() {

		this.interrupt();

	}

	@Override
	public Object getTaskDescription() {

		return "Validando assinatura " + (this.results.size() + 1);

	}

	@Override
	public int getProgress() {
		if (this.signatures.size() == 0) {

			return -1;

		} else {

			// Integer percentage of signatures done: 3 of 4 gives 75. An empty list returns -1,
			// which ProgressWindow shows as an indeterminate bar.
			return this.results.size() * 100 / this.signatures.size();
		}

	}

	public List<ValidationResult> getResults() {

		return this.results;
	}

	@Override
	public void run() {

		this.validarTodas(this.signatures, this.validators, this.hashData);

	}
}
