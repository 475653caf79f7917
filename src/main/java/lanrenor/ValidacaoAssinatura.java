/*
 * One check of a signature against the file hash, returning a ValidationResult instead of
 * throwing.
 */
package lanrenor;

public interface ValidacaoAssinatura {

	ValidationResult validar(byte[] hashArquivo, Assinatura assinatura);

}
