/*
 * Hashes the channel's bytes with SHA-1 as a progress action: run reads blocks of up to 8192 bytes
 * at absolute positions, feeds each to the digest and adds its length to lidos, which getProgress
 * turns into a percentage. run does not throw its failures or a cancellation; it hands them to
 * setFalha wrapped in ProgressFailureException. getHash stays null unless the whole loop finishes.
 */
package lanrenor;

import br.gov.serpro.comum.progresso.AcaoProgresso;

import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * Computes the SHA-1 digest of the channel's bytes from 0 up to, not including,
 * offSetFinalLeitura. The channel position is not moved.
 */
public class FileHashAction extends AcaoProgresso<Object, Object> {

	private static final int TAMANHO_BLOCO = 8192;

	private final FileChannel canal;

	private final long offSetFinalLeitura;

	private volatile long lidos;

	private volatile boolean cancelado;

	private byte[] hash;

	public FileHashAction(final FileChannel canal, final long offSetFinalLeitura) {
		this.canal = canal;
		this.offSetFinalLeitura = offSetFinalLeitura;
	}

	public byte[] getHash() {
		return hash;
	}

	@Override
	public void run() {
		try {
			final MessageDigest digest = MessageDigest.getInstance("SHA-1");
			final ByteBuffer buffer = ByteBuffer.allocate(TAMANHO_BLOCO);

			while (lidos < offSetFinalLeitura) {
				if (cancelado) {
					throw new ErroAssinatura("Cálculo do hash cancelado.");
				}
				buffer.clear();
				// The limit keeps the last read from passing the end offset; for an end offset of
				// 20000 the reads are 8192, 8192, then 3616.
				buffer.limit((int) Math.min(TAMANHO_BLOCO, offSetFinalLeitura - lidos));
				final int quantidadeLida = canal.read(buffer, lidos);
				// An end offset beyond the file reaches -1 here, and the generic catch reports it
				// as a read error.
				if (quantidadeLida < 0) {
					throw new EOFException();
				}
				buffer.flip();
				digest.update(buffer);
				lidos += quantidadeLida;
			}

			hash = digest.digest();
		} catch (final ErroAssinatura exc) {
			setFalha(new ProgressFailureException(exc));
		} catch (final Exception exc) {
			setFalha(new ProgressFailureException(new ErroAssinatura("Erro ao ler arquivo.", exc)));
		}
	}

	@Override
	public void cancel() {
		cancelado = true;
	}

	@Override
	public Object getTaskDescription() {
		return "Calculando hash do arquivo...";
	}

	@Override
	public int getProgress() {
		if (offSetFinalLeitura == 0) {
			return -1;
		}
		// Multiplies before dividing, so 4096 of 8192 bytes gives 50 rather than 0.
		return (int) (100 * lidos / offSetFinalLeitura);
	}

}
