/*
 * Reads a FileChannel one byte at a time from its end toward offset 0, seeking before each read.
 */
package lanrenor;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class IteradorBytesReverso implements Iterator<Byte> {

	private final FileChannel canal;
	private final ByteBuffer buffer;
	/**
	 * Offset of the next byte to return; it is -1 when done, so an empty channel yields nothing.
	 */
	private long posicao;

	public IteradorBytesReverso(FileChannel canal) throws IOException {
		this.canal = canal;
		this.buffer = ByteBuffer.allocateDirect(1);
		this.posicao = canal.size() - 1;
	}

	@Override
	public boolean hasNext() {
		return this.posicao >= 0;
	}

	@Override
	public Byte next() {
		try {

			if (!hasNext()) {
				throw new NoSuchElementException();
			}

			// Moves the position of the channel itself, so any other user of the channel sees the
			// change.
			canal.position(posicao);
			buffer.position(0);
			int quantidadeLida = canal.read(buffer);

			// A read of zero or -1 bytes is raised as EOFException, which is then wrapped in
			// ErroLeitura.
			if (quantidadeLida <= 0) {
				throw new EOFException();
			}

			posicao -= quantidadeLida;
			// flip sets the limit just past the byte read and rewinds, so get returns that byte.
			buffer.flip();
			return buffer.get();
		} catch (IOException exc) {
			throw new ErroLeitura(exc);
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
