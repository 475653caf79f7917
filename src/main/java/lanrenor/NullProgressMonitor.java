/*
 * A progress monitor that displays nothing, so progress-driven actions can run without a window.
 */
package lanrenor;

import br.gov.serpro.comum.progresso.IMostrarProgresso;

public class NullProgressMonitor implements IMostrarProgresso {
	
	
	private static final long serialVersionUID = 292728355623054986L;

	public void exibir() {
	}

	public void fechar() {
	}

	public void finish() {
	}

	/**
	 * Always false, so nothing ever sees a cancel or close.
	 */
	public boolean foiCanceladoOuFechado() {
		return false;
	}

	public void setProgresso(Object objetoProcessadoAgora, int progresso) {
	}

	public void setTitulo(String titulo) {
	}

	public void setTituloAcao(String titulo) {
	}

}
