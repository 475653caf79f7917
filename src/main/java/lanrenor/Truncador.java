package lanrenor;

import java.io.File;

/**
 * Cuts a file back to a given length and reports success as a boolean.
 */
public interface Truncador {

	boolean truncar(File arqEscrituracao, long tamanhoArquivoOriginal);

}
