/*
 * Appends a signature's tag and PKCS7 content to the end of a file, in the layout
 * BuscadorAssinaturas reads back.
 */
package lanrenor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class GravadorAssinatura {

	/**
	 * Appends the tag and then the PKCS7 bytes at the end of the file.
	 */
	public static void gravar(String arquivo, Assinatura assinatura) throws ErroAssinatura {

		try {
			// Mode rwd writes content changes synchronously to the device, and the file is created
			// if it does not exist.
			try (RandomAccessFile raf = new RandomAccessFile(arquivo, "rwd")) {

				long length = raf.length();

				raf.seek(length);

				// The tag text is encoded with the platform default charset; when it comes from
				// ExtratorAssinatura it already includes the digits.
				raf.write(assinatura.getTag().getBytes());
				raf.write(assinatura.getConteudo());
			}
		} catch (FileNotFoundException e) {
			throw new ErroAssinatura(MensagemErro.MSG_IMPOSSIVEL_GRAVAR_ASSINATURA.getMensagem(), e);
		} catch (IOException e) {
			throw new ErroAssinatura(MensagemErro.MSG_IMPOSSIVEL_GRAVAR_ASSINATURA.getMensagem(), e);
		}
	}

}
