/*
 * Makes a FileChannel iterable from its last byte to its first; each call to iterator starts a new
 * reverse pass.
 */
package lanrenor;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Iterator;

public class BytesReversos implements Iterable<Byte> {

	private final FileChannel canal;

	public BytesReversos(FileChannel arquivo) {
		this.canal = arquivo;
	}

	@Override
	public Iterator<Byte> iterator() {
		try {
			return new IteradorBytesReverso(canal);
		} catch (IOException exc) {
			// An IOException from reading the size becomes unchecked, because iterator cannot
			// throw checked exceptions.
			throw new ErroLeitura(exc);
		}
	}

}
