/*
 * Static helpers for signatures stored in files: verifying a signature against a hash, appending a
 * tagged signature to a file, and running search, hashing and validation actions under a progress
 * monitor. Each long-running action is built, handed to runWithProgress with a title, and read for
 * its result only after that call returns. The result is therefore only as complete as that run.
 */
package lanrenor;

import br.gov.serpro.comum.progresso.AcaoProgresso;
import br.gov.serpro.comum.progresso.ControleProgresso;
import br.gov.serpro.comum.progresso.IMostrarProgresso;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.List;

import javax.swing.JFrame;

import jsignnet.aplicacao.JSignNet;
import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.erro.JSignException;

public class SignatureUtils {

	public boolean verifyHash(final byte[] hash, final Assinatura assinatura) {
		return verifySignature(hash, assinatura.getConteudo());
	}

	public static boolean verifySignature(final byte[] hash, final byte[] assinatura) {

		try {


			// A null hash means there is nothing to compare, and the signature counts as verified.
			if (hash == null) {
				return true;
			}

			return JSignNet.getValidadorAssinatura().verificar(assinatura, hash);

		} catch (final JSignException exc) {

			// A verification error is printed and reported as a failed check instead of being
			// thrown.
			exc.printStackTrace();


			return false;

		}

	}

	public static List<Assinatura> readSignatures(final FileChannel channel,
			final IMostrarProgresso exibirProgresso) throws ProcessException, ErroAssinatura {
		return readSignatures(channel, exibirProgresso, 0);
	}

	public static List<Assinatura> readSignatures(final FileChannel channel, final IMostrarProgresso exibirProgresso,
			final int digitos) throws ProcessException, ErroAssinatura {

		final BuscadorAssinaturas acao = new BuscadorAssinaturas(channel, digitos);

		runWithProgress(acao, exibirProgresso, "Lendo assinaturas do arquivo");

		return acao.getSignatures();

	}

	public static byte[] computeFileHash(final FileChannel channel, final IMostrarProgresso exibirProgresso,
			final long offSetFinalLeitura) throws ProcessException, ErroAssinatura {

		FileHashAction acao = new FileHashAction(channel, offSetFinalLeitura);

		runWithProgress(acao, exibirProgresso, "Calculando hash do arquivo");

		return acao.getHash();
	}

	private static void runWithProgress(final AcaoProgresso<Object, Object> acao,
			final IMostrarProgresso exibirProgresso, final String titulo) throws ProcessException, ErroAssinatura {

		// exibirProgresso must not be null, because its title is set before the action runs.
		exibirProgresso.setTitulo(titulo);
		final ControleProgresso controle = new ControleProgresso(acao, exibirProgresso);

		try {

			controle.executar();

		} catch (final ProgressFailureException e) {
			throw new ErroAssinatura(e.getMessage(), e);
		}
	}

	public static List<ValidationResult> validateSignatures(final IMostrarProgresso exibirProgresso,
			final List<Assinatura> assinaturas, final List<ValidacaoAssinatura> validadoresAssinatura,
			final byte[] hashDadosAssinados) throws ProcessException, ErroAssinatura {

		final SignatureValidationTask acao = new SignatureValidationTask(assinaturas, validadoresAssinatura,
				hashDadosAssinados);

		runWithProgress(acao, exibirProgresso, "Validando assinaturas");

		return acao.getResults();

	}

	public static X509CertificadoWrapper chooseCertificate(final JFrame janelaPrincipal) throws ErroAssinatura {

		return SelecaoCertificado.selecionarCertificado(janelaPrincipal);
	}

	public static void appendSignature(final byte[] bytesAssinatura, final String tagAssinatura,
			final String caminhoArquivo) throws ErroAssinatura {

		try {

			// Mode rwd creates a missing file and writes each content change synchronously to the
			// storage device. try-with-resources closes the file even when the write fails.
			try (final RandomAccessFile arquivo = new RandomAccessFile(caminhoArquivo, "rwd")) {

				final byte[] bytesTagAssinatura = concatenate(tagAssinatura.getBytes(), bytesAssinatura);

				final long tamanhoArquivo = arquivo.length();

				// Seeking to the current length appends the tag and then the signature after
				// everything already in the file.
				arquivo.seek(tamanhoArquivo);

				arquivo.write(bytesTagAssinatura);
			}

		} catch (final FileNotFoundException e) {
			throw new ErroAssinatura("Erro ao gravar assinatura", e);
		} catch (final IOException e) {
			throw new ErroAssinatura("Erro ao gravar assinatura", e);
		}
	}

	/**
	 * ByteArrayOutputStream writes to memory, so the checked IOException only satisfies the
	 * OutputStream signature and is rethrown unchecked.
	 */
	private static byte[] concatenate(final byte[]... arrays) {

		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		for (final byte[] bytes : arrays) {
			try {
				buffer.write(bytes);
			} catch (final IOException exc) {

				throw new RuntimeException(exc);
			}
		}

		return buffer.toByteArray();
	}

}
