/*
 * Accepts a signature only when JSignNet's validator verifies its PKCS7 content against the file
 * hash.
 */
package lanrenor;

import jsignnet.aplicacao.JSignNet;
import jsignnet.erro.JSignException;

public class ValidadorHash implements ValidacaoAssinatura {

    @Override
    public ValidationResult validar(byte[] hashArquivo, Assinatura assinatura) {

        ValidationResult result = new ValidationResult(assinatura, false);

        boolean valido = false;
        try {
            // A null hash skips verification and leaves the result invalid.
            if (hashArquivo != null) {
                valido = JSignNet.getValidadorAssinatura().verificar(assinatura.getConteudo(), hashArquivo);
            }
        } catch (JSignException e) {
            // A verification error is printed and counted as a hash mismatch, not rethrown.
            e.printStackTrace();
            valido = false;
        }

        result.setValid(valido);

        if (!valido) {
            result.setErrorMessage(MensagemErro.MSG_HASH_INVALIDO.getMensagem());
        }

        return result;

    }

}
