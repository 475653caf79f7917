/*
 * Builds the Swing side of IMostrarProgresso: montar lays out an action label, a 0 to 100 progress
 * bar and a Cancel button, and wires both the button and the close box to the one volatile flag
 * that foiCanceladoOuFechado reports. The setters change the label and the window title directly.
 * finish queues the bar's completion on the event thread.
 */
package lanrenor;

import br.gov.serpro.comum.progresso.IMostrarProgresso;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Progress dialog: the current action's text, a progress bar and a Cancel button. Cancel, or
 * closing the window, only marks the work as cancelled; the window is closed by fechar.
 */
public abstract class ProgressWindowBase extends JDialog implements IMostrarProgresso {

	private static final long serialVersionUID = -3405710384316474513L;

	/**
	 * Starts as a single space so the label keeps a text line's height before the first action
	 * title is set.
	 */
	private final JLabel tituloAcao = new JLabel(" ");

	private final JProgressBar progressBar = new JProgressBar(0, 100);

	/**
	 * Set by the listeners on the event thread and read by whoever polls foiCanceladoOuFechado,
	 * hence volatile; nothing here ever clears it.
	 */
	private volatile boolean cancelado;

	public ProgressWindowBase(final Dialog janelaPai, final String titulo) {
		super(janelaPai, titulo);
		montar();
	}

	public ProgressWindowBase(final JFrame janelaPai, final String titulo) {
		super(janelaPai, titulo);
		montar();
	}

	private void montar() {
		final JButton cancelar = new JButton("Cancelar");
		cancelar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				cancelado = true;
			}
		});
		// JDialog hides itself on close by default; this keeps it open so that closing only flags
		// cancellation.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(final WindowEvent e) {
				cancelado = true;
			}
		});

		final JPanel painel = new JPanel(new BorderLayout(5, 5));
		painel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		painel.add(tituloAcao, BorderLayout.NORTH);
		painel.add(progressBar, BorderLayout.CENTER);
		painel.add(cancelar, BorderLayout.SOUTH);
		setContentPane(painel);
		setSize(400, 130);
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	@Override
	public void setTituloAcao(final String titulo) {
		tituloAcao.setText(titulo);
	}

	@Override
	public void setTitulo(final String titulo) {
		setTitle(titulo);
	}

	@Override
	public boolean foiCanceladoOuFechado() {
		return cancelado;
	}

	@Override
	public void finish() {
		// Swing components are updated only on the event thread, so the bar leaves indeterminate
		// mode and is filled to its maximum there.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				progressBar.setIndeterminate(false);
				progressBar.setValue(progressBar.getMaximum());
			}
		});
	}

}
