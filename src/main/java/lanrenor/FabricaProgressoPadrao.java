/*
 * Supplies a NullProgressMonitor as the progress window, ignoring the given frame and title.
 */
package lanrenor;

import br.gov.serpro.comum.progresso.IMostrarProgresso;

import java.awt.Window;

public class FabricaProgressoPadrao extends ProgressWindowFactory {

	@Override
	public IMostrarProgresso createProgressWindow(Window frame, String title) {
		return new NullProgressMonitor();
	}
}
