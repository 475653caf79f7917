/*
 * Restores a file to its original length with RandomAccessFile.setLength, dropping any bytes
 * appended after that length.
 */
package lanrenor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TruncadorArquivo implements Truncador {

	@Override
	public boolean truncar(File arqEscrituracao, long tamanhoArquivoOriginal) {
		// Stays true only when the file exists, is writable and setLength succeeds; each failure
		// returns false instead of throwing.
		boolean assinaturaExcluirSucesso = true;

		try {
			if (arqEscrituracao.exists()) {

				if (arqEscrituracao.canWrite()) {

					try (RandomAccessFile raf = new RandomAccessFile(arqEscrituracao, "rw")) {

						// A length greater than the current size makes the file longer instead.
						raf.setLength(tamanhoArquivoOriginal);
					}

				} else {
					assinaturaExcluirSucesso = false;
				}

			} else {
				assinaturaExcluirSucesso = false;
			}
		} catch (FileNotFoundException exc) {
			assinaturaExcluirSucesso = false;
		} catch (IOException exc) {
			assinaturaExcluirSucesso = false;
		}

		return assinaturaExcluirSucesso;
	}


}
