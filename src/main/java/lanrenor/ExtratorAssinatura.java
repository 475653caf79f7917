package lanrenor;

import java.util.LinkedList;

import jsignnet.aplicacao.JSignNet;
import jsignnet.crypto.X509CertificadoUtil;
import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.erro.JSignException;

/**
 * Builds an Assinatura from a block laid out as tag, sequence digits, then PKCS7, all in file
 * order.
 */
public class ExtratorAssinatura {

	/**
	 * Recebe o conteudo PKCS7 da assinatura, juntamente com a o offset de onde começa o PKCS7 em 
	 * relação ao inicio do array de bytes (byte[] assinatura), juntamente com a posição em que se 
	 * da inicio a assinatura no arquivo.
	 * 
	 * @throws JSignException
	 */
	public Assinatura extrairAssinatura(byte[] assinatura, int offset, long posicaoInicio) throws JSignException {
	    
	    // Everything after the tag and digits is the PKCS7; offset must not exceed
	    // assinatura.length.
	    byte[] conteudoPkcs7 = new byte[assinatura.length - offset];
        System.arraycopy(assinatura, offset, conteudoPkcs7, 0, conteudoPkcs7.length);
	    
	    Assinatura a = new Assinatura();
		a.setConteudo(conteudoPkcs7);
		// posicaoInicio is where the tag starts, so this is where the PKCS7 starts in the file.
		a.setPosicaoInicio(posicaoInicio + offset);
        // The end position is inclusive. For example, with the PKCS7 starting at 915 and 85 bytes
        // long, posicaoFim is 999.
        a.setPosicaoFim(a.getPosicaoInicio() + conteudoPkcs7.length - 1);
		// The tag text includes the digits and uses the platform default charset.
		a.setTag(new String(assinatura, 0, offset));
		CertificateInfo cert = new CertificateInfo(extrairCertificado(conteudoPkcs7, 0));
		a.setCertificado(cert);

		return a;
	}

	/**
	 * Unboxes the bytes in list order, so the array keeps file order.
	 */
	byte[] converterParaBytes(LinkedList<Byte> assinatura) {

	    byte[] bytes = new byte[assinatura.size()];
		int i=0;
		for (byte _byte : assinatura) {
			bytes[i++] = _byte;
		}

		return bytes;
	}
	
    /**
     * Extrai o X509CertificadoWrapper a partir do byte[].
     * 
     * @param p7 byte[] correspondente ao PKCS7
     * @param offset a partir de onde iniciar o corte no byte[] do PKCS7
     * @return o objeto representativo do certificado
     * @throws JSignException
     */
    X509CertificadoWrapper extrairCertificado(byte[] p7, int offset) throws JSignException {       
        // With offset 0 the array is passed as is, without copying.
        if (offset != 0) {
            byte[] destino = new byte[p7.length - offset];
            System.arraycopy(p7, offset, destino, 0, destino.length);
            return X509CertificadoUtil.certificadoFromBytes(JSignNet.getValidadorAssinatura().extrairCertificado(destino));
        } else {
            return X509CertificadoUtil.certificadoFromBytes(JSignNet.getValidadorAssinatura().extrairCertificado(p7));
        }
    }

}
