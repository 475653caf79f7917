/*
 * Picks the ProgressWindow constructor that fits the parent window's type, and disposes a monitor
 * only when it is a window.
 */
package lanrenor;

import br.gov.serpro.comum.progresso.IMostrarProgresso;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JFrame;

public class ProgressWindowFactory {

	public IMostrarProgresso createProgressWindow(final Window window, final String titulo) {
		// A null parent reaches the Dialog constructor as a null owner, and Dialog subclasses such
		// as JDialog land here too. Windows that are neither Dialog nor JFrame are rejected.
		if (window == null || Dialog.class.isAssignableFrom(window.getClass())) {
			return new ProgressWindow((Dialog) window, titulo);
		} else if (JFrame.class.isAssignableFrom(window.getClass())) {
			return new ProgressWindow((JFrame) window, titulo);
		} else {
			throw new IllegalArgumentException("janelaPrincipal: deve ser instancia de JFrame ou Dialog");
		}
	}
	
	public void disposeProgress(final IMostrarProgresso progresso) {
		// Monitors that are not windows, such as NullProgressMonitor, are left alone.
		if (progresso != null && Window.class.isAssignableFrom(progresso.getClass())) {
			((Window)progresso).dispose();
		}
	}
	
}
