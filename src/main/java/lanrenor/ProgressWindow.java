/*
 * A modal progress dialog built on ProgressWindowBase. Updates that arrive from any thread are
 * applied on the Swing event thread.
 */
package lanrenor;

import java.awt.Dialog;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ProgressWindow extends ProgressWindowBase {

	private static final long serialVersionUID = 440979471277662086L;

	public ProgressWindow(final Dialog janelaPai, final String titulo) {

		super(janelaPai, titulo);
	}

	public ProgressWindow(final JFrame janelaPai, final String titulo) {

		super(janelaPai, titulo);
	}

	@Override
	public void exibir() {

		this.setLocationRelativeTo(this.getParent());
		// For a modal dialog, setVisible(true) blocks the calling thread until the dialog is
		// hidden, for example by fechar.
		this.setModal(true);
		this.setVisible(true);
	}

	@Override
	public void setProgresso(final Object objetoProcessadoAgora, final int progresso) {

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				// A negative value, such as -1 from an empty task, makes the bar indeterminate and
				// leaves its value unchanged.
				getProgressBar().setIndeterminate(progresso < 0);
				if (!getProgressBar().isIndeterminate()) {
					getProgressBar().setValue(progresso);
				}
				setTituloAcao(objetoProcessadoAgora.toString());
			}
		});

	}

	@Override
	public void fechar() {

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				// Only hides the dialog; freeing it is left to dispose.
				ProgressWindow.this.setVisible(false);
			}
		});
	}

	@Override
	public void dispose() {

		super.dispose();
	}
}
