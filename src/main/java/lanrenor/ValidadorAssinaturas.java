/*
 * Runs a list of checks over several signatures with one file hash and collects the results.
 */
package lanrenor;

import java.util.List;

public interface ValidadorAssinaturas {

	List<ValidationResult> validarTodas(List<Assinatura> assinaturas, List<ValidacaoAssinatura> validadores, byte[] hashArquivo);

}
