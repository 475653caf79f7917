package lanrenor;

import java.util.Hashtable;
import java.util.List;

import jsignnet.crypto.X509CertificadoWrapper;

/**
 * The overloads differ only by the optional attribute table and tag complement. Failures
 * surface as ErroAssinatura.
 */
public interface LocalizadorAssinatura {

	Assinatura localizar(byte[] hashArquivo, X509CertificadoWrapper certificado, char[] senha, List<ValidacaoAssinatura> validadores) throws ErroAssinatura;

	Assinatura localizar(byte[] hashArquivo, X509CertificadoWrapper certificado, char[] senha, List<ValidacaoAssinatura> validadores, Hashtable<Object, Object> atributos) throws ErroAssinatura;

	Assinatura localizar(byte[] hashArquivo, X509CertificadoWrapper certificado, char[] senha, List<ValidacaoAssinatura> validadores, Hashtable<Object, Object> atributos, String complementoTag) throws ErroAssinatura;

}
