/*
 * Drives real Swing dialogs from inside the tests. Before a blocking call opens a dialog,
 * quandoAbrir starts a daemon thread that polls Window.getWindows until a matching window is
 * showing and then acts on it through the event thread, clicking a button found by achar or
 * filling the password prompt. The other tests check which owner each progress window gets and
 * that SignatureUtils shows, advances and closes it.
 */
package lanrenor;

import static lanrenor.Certificados.PF;
import static lanrenor.Certificados.SENHA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.gui.DialogoCertificados;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dialogs a Swing caller shows: choosing a certificate, typing its password, and the
 * progress of the work. Runs under Xvfb.
 */
public class JanelasTest {

	private static final byte[] DADOS = "|0000|dados|\n".getBytes();

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private final JFrame janela = new JFrame("Principal");

	@After
	public void fechar() {
		janela.dispose();
	}

	/** Waits, in another thread, for a window that shows and matches, then acts on it in the EDT. */
	private static void quandoAbrir(final Predicate<Window> janela, final Consumer<Window> acao) {
		final Thread espera = new Thread(() -> {
			// 400 tries 50 ms apart: after about 20 seconds without a match the waiter gives up
			// without acting.
			for (int i = 0; i < 400; i++) {
				for (final Window aberta : Window.getWindows()) {
					if (aberta.isShowing() && janela.test(aberta)) {
						// Only the first matching window is acted on, and on the event thread.
						SwingUtilities.invokeLater(() -> acao.accept(aberta));
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (final InterruptedException e) {
					return;
				}
			}
		});
		// Daemon, so a waiter that never finds its window does not keep the JVM running.
		espera.setDaemon(true);
		espera.start();
	}

	private static <T> T achar(final Component componente, final Class<T> tipo, final String texto) {
		// The text comparison casts to AbstractButton, so texto is only given with button types; a
		// null texto matches the first component of the type in depth-first order.
		if (tipo.isInstance(componente)
				&& (texto == null || texto.equals(((AbstractButton) componente).getText()))) {
			return tipo.cast(componente);
		}
		if (componente instanceof Container) {
			for (final Component filho : ((Container) componente).getComponents()) {
				final T achado = achar(filho, tipo, texto);
				if (achado != null) {
					return achado;
				}
			}
		}
		return null;
	}

	private static void clicarQuandoAbrir(final Class<? extends Window> tipo, final String botao) {
		// If no button has that text, achar returns null and doClick throws on the event thread,
		// not in the test.
		quandoAbrir(tipo::isInstance, aberta -> achar(aberta, AbstractButton.class, botao).doClick());
	}

	/** Types the password into the prompt and presses OK, or Cancel when senha is null. */
	private static void digitarSenha(final String senha) {
		quandoAbrir(aberta -> aberta instanceof JDialog && achar(aberta, JPasswordField.class, null) != null,
				aberta -> {
					achar(aberta, JPasswordField.class, null).setText(senha);
					// Setting the JOptionPane value ends the prompt as if the button were pressed;
					// the text is set first so it is there when the value is read.
					achar(aberta, JOptionPane.class, null).setValue(
							senha == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
				});
	}

	@Test
	public void escolheCertificadoEDigitaSenha() throws Exception {
		// user.home points at the temporary folder so the certificate dialog finds the keystore
		// written there, and the old value is restored in finally.
		final String home = System.getProperty("user.home");
		System.setProperty("user.home", pasta.getRoot().getPath());
		try {
			Certificados.noKeystore(pasta.getRoot(), "FULANO", PF);
			janela.setSize(300, 200);
			janela.setVisible(true);
			final byte[] hash = Certificados.sha1(DADOS);
			final List<ValidacaoAssinatura> validadores = Collections.<ValidacaoAssinatura> singletonList(
					new ValidadorHash());

			// The clicker is armed before the call because chooseCertificate does not return until
			// the dialog closes.
			clicarQuandoAbrir(DialogoCertificados.class, "OK");
			final X509CertificadoWrapper certificado = SignatureUtils.chooseCertificate(janela);
			assertEquals("FULANO", certificado.getEmitidoPara());
			// Choosing a certificate also leaves a sped folder under user.home.
			assertTrue(new File(pasta.getRoot(), "sped").isDirectory());

			clicarQuandoAbrir(DialogoCertificados.class, "Cancelar");
			assertNull(SignatureUtils.chooseCertificate(janela));

			digitarSenha(SENHA);
			// The typed characters come back from lerSenha2; Cancel gives null, as the last step
			// shows.
			final char[] senha = SelecaoCertificado.lerSenha2(janela);
			assertEquals("SBRCAAEPDR", new CmsSigner().localizar(hash, certificado, senha, validadores).getTag());

			digitarSenha("errada");
			try {
				new CmsSigner().localizar(hash, certificado, SelecaoCertificado.lerSenha2(janela), validadores);
				fail("wrong password");
			} catch (final ErroAssinatura e) {
				assertEquals(MensagemErro.MSG_ERRO_AUTENTICACAO_CERTIFICADO.getMensagem(), e.getMessage());
			}

			digitarSenha(null);
			assertNull(SelecaoCertificado.lerSenha2(janela));
		} finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void janelaDeProgressoSobreCadaPai() throws Exception {
		final ProgressWindowFactory fabrica = new ProgressWindowFactory();
		final JDialog dialogo = new JDialog(janela);

		// A JFrame or Dialog parent becomes the owner; null still gives a ProgressWindow, while
		// FabricaProgressoPadrao gives a NullProgressMonitor.
		final ProgressWindow sobreJanela = (ProgressWindow) fabrica.createProgressWindow(janela, "t");
		assertSame(janela, sobreJanela.getOwner());
		assertSame(dialogo, ((ProgressWindow) fabrica.createProgressWindow(dialogo, "t")).getOwner());
		assertTrue(fabrica.createProgressWindow(null, "t") instanceof ProgressWindow);
		assertTrue(new FabricaProgressoPadrao().createProgressWindow(janela, "t") instanceof NullProgressMonitor);
		try {
			// Any other window type is refused with an IllegalArgumentException whose message
			// starts with "janelaPrincipal".
			fabrica.createProgressWindow(new JWindow(), "t");
			fail("a JWindow is no JFrame nor Dialog");
		} catch (final IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("janelaPrincipal"));
		}
		fabrica.disposeProgress(sobreJanela);
		// After disposeProgress the window is no longer displayable.
		assertFalse(sobreJanela.isDisplayable());
	}

	@Test(timeout = 60000)
	public void mostraProgressoEnquantoTrabalha() throws Exception {
		final File arquivo = Certificados.arquivoAssinado(pasta.getRoot(), DADOS, "");
		final FileChannel canal = new RandomAccessFile(arquivo, "r").getChannel();
		final List<String> exibidas = new ArrayList<String>();
		// Records the title each time the window is shown, which gives the order of the three
		// steps.
		final ProgressWindow progresso = new ProgressWindow(janela, "t") {

			private static final long serialVersionUID = 1L;

			@Override
			public void exibir() {
				exibidas.add(getTitle());
				super.exibir();
			}
		};

		final List<Assinatura> assinaturas = SignatureUtils.readSignatures(canal, progresso);
		final byte[] hash = SignatureUtils.computeFileHash(canal, progresso, DADOS.length);
		final List<ValidationResult> resultados = SignatureUtils.validateSignatures(progresso, assinaturas,
				Collections.<ValidacaoAssinatura> singletonList(new ValidadorHash()), hash);

		assertTrue(resultados.get(0).isValid());
		assertEquals(Arrays.asList("Lendo assinaturas do arquivo", "Calculando hash do arquivo",
				"Validando assinaturas"), exibidas);
		// An empty task run with invokeAndWait lets the events queued before it, finish's bar
		// update among them, run before the window is checked.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertFalse(progresso.isVisible());
		// finish filled the bar to its maximum of 100.
		assertEquals(100, progresso.getProgressBar().getValue());
	}

	@Test(timeout = 60000)
	public void cancelarInterrompeHashLongo() throws Exception {
		final File grande = pasta.newFile();
		final RandomAccessFile arquivo = new RandomAccessFile(grande, "rw");
		// 2^34 bytes, 16 GiB, so the 8192-byte loop would run about two million times and Cancel
		// lands while it is still going.
		arquivo.setLength(1L << 34);
		final ProgressWindow progresso = (ProgressWindow) new ProgressWindowFactory().createProgressWindow(janela, "t");

		clicarQuandoAbrir(ProgressWindow.class, "Cancelar");
		try {
			SignatureUtils.computeFileHash(arquivo.getChannel(), progresso, grande.length());
			fail("cancelled");
		} catch (final ErroAssinatura e) {
			// The message is FileHashAction's cancellation text, so the window's Cancel stopped
			// the hashing loop.
			assertEquals("Cálculo do hash cancelado.", e.getMessage());
		}
		// The window is closed after a cancellation as well as after success.
		assertFalse(progresso.isVisible());
		arquivo.close();
	}

}
