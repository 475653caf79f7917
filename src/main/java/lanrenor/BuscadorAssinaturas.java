/*
 * Scans a file backwards for signature blocks appended at its end, each made of a fixed tag, a
 * number of digits, then PKCS7 bytes. Bytes from BytesReversos are pushed onto the front of a
 * buffer, so the buffer keeps file order while an index follows the tag from its last character to
 * its first. When the tag's first character is reached, the buffer becomes an Assinatura and is
 * put first in the list, so the list stays in file order. The scan stops at the start of the file,
 * when 20000 bytes gather with no tag, or on cancel.
 */
package lanrenor;

import br.gov.serpro.comum.progresso.AcaoProgresso;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

import jsignnet.erro.JSignException;

public class BuscadorAssinaturas extends AcaoProgresso<Object, Object> implements SignatureProvider{

    /**
     * Tag bytes in reverse, since they are met from the end of the file; TAG[0] is the tag's last
     * character in file order.
     */
    private static final byte[] TAG = {'R', 'D', 'P', 'E', 'A', 'A', 'C', 'R', 'B', 'S'};

    private static final int TAMANHO_BLOCO = 20000;

    private List<Assinatura> assinaturas;

    /**
     * Digit count after the tag; together with the tag length it is the offset where PKCS7 content
     * begins in the buffer.
     */
    private final int digitos;

	private ExtratorAssinatura extrator = new ExtratorAssinatura();

    private final BytesReversos iterador;

    private final LinkedList<Byte> buffer = new LinkedList<Byte>();

    private final long tamanhoArquivo;

    /**
     * File offset of the byte read last; starts at the file size and drops by one per byte.
     */
    private long posicao;

    /**
     * Volatile so that a cancel from another thread is seen by the scanning loop.
     */
    private volatile boolean cancelado;

    public BuscadorAssinaturas(FileChannel arquivo, int digitos) throws ErroAssinatura {
        this.digitos = digitos;

        try {
            this.tamanhoArquivo = arquivo.size();
        } catch (IOException exc) {
            throw new ErroAssinatura("Erro ao ler arquivo.", exc);
        }

        this.iterador = new BytesReversos(arquivo);
    }

    public void cancel() {
        cancelado = true;
    }

    public Object getTaskDescription() {
        // The ternary binds before the addition: the result is 0 before the scan, otherwise the
        // number found plus one.
        return String.format("Procurando assinatura %d...", assinaturas==null?0:assinaturas.size() + 1);
    }

    public int getProgress() {
        // Buffer fill as a percentage of one block; for example, 5000 buffered bytes give 25.
        return (100 * buffer.size()) / TAMANHO_BLOCO;
    }

    public void run() {
        getSignatures();
    }

    private void registrarAssinatura() throws ErroAssinatura {
        try {
            // The buffer holds the tag bytes, then the digits, then the PKCS7 bytes.
            byte[] assinatura = extrator.converterParaBytes(buffer);
            // Here posicao is the offset of the tag's first byte, so the content start becomes
            // posicao plus the tag length plus digitos.
            Assinatura a = extrator.extrairAssinatura(assinatura, TAG.length + digitos, posicao);
            // Inserting at the front keeps earlier signatures first, because each one is found
            // after those that sit later in the file.
            assinaturas.add(0, a);
        } catch (JSignException exc) {
            throw new ErroAssinatura("Erro ao recuperar os dados da assinatura", exc);
        } finally {
            // Cleared even on failure so the next block starts empty.
            buffer.clear();
        }
    }

    private boolean bufferCheio() {
        // Checked before each byte is added, so a full block with no tag ends the whole scan.
        return buffer.size() == TAMANHO_BLOCO || cancelado;
    }

    private boolean casaInicioTag(byte _byte, int indice) {
        // Matches an inner tag byte and advances; the final tag byte is left to casaFimTag.
        return indice >= 0 && (indice + 1) < TAG.length && _byte == TAG[indice];
    }

    private boolean casaFimTag(byte _byte, int indice) {
        return indice >= 0 && ((indice + 1) == TAG.length) && _byte == TAG[indice];
    }

    /**
     * Returns the next tag index, one more on a partial match and 0 otherwise, so both a mismatch
     * and a completed tag restart matching at TAG[0].
     */
    private int processarByte(byte _byte, int indice) throws ErroAssinatura {

        if (casaInicioTag(_byte, indice)) {
            return indice + 1;
        } else if (casaFimTag(_byte, indice)) {
            registrarAssinatura();
        }

        return 0;
    }

	@Override
	public List<Assinatura> getSignatures() {
        // Runs the scan only once. Errors are handed to setFalha, and the list found so far is still
        // returned and kept.
        if (this.assinaturas == null) {
            try {
                assinaturas = new LinkedList<Assinatura>();
                posicao = tamanhoArquivo;
                int indiceDoByte = 0;

                // O arquivo é lido de trás para frente, byte a byte
                for (byte _byte : this.iterador) {
	
	                if (bufferCheio()) {
	                    break;
	                }
	
	                // Decremented first so that posicao is the offset of _byte itself.
	                posicao--;
	                buffer.addFirst(_byte);
	                indiceDoByte = processarByte(_byte, indiceDoByte);
	
	            }
            } catch (ErroAssinatura exc) {
                setFalha(new ProgressFailureException(exc));
            } catch (ErroLeitura exc) {
                // ErroLeitura is unchecked and comes from the reverse iterator when a read fails.
                setFalha(new ProgressFailureException(new ErroAssinatura(exc)));
            }
        }
        return this.assinaturas;
    }
	
	public long getPosicaoInicio() {
        // Runs the scan if it has not run yet. The result is where the earliest tag starts, or the
        // file size if there is none; for example, content starting at 800 with 5 digits gives 800
        // - 10 - 5 = 785.
        if (getSignatures().size() == 0) {
            return tamanhoArquivo;
        }
        // OBS -> é retornado somente o inicio da TAG.
		return getSignatures().get(0).getPosicaoInicio() - TAG.length - digitos;
	}

}
