/*
 * Stand-in for br.gov.serpro.comum.progresso.IMostrarProgresso, part of an outside library that
 * no registry serves. Written for lanrenor from its callers; see README.md.
 */
package br.gov.serpro.comum.progresso;

/**
 * A display of the progress of an action run by ControleProgresso.
 */
public interface IMostrarProgresso {

	/** Shows the display; a modal display returns only after fechar. */
	void exibir();

	void fechar();

	/** The action ended: shows the work as complete. */
	void finish();

	boolean foiCanceladoOuFechado();

	/** A negative progress means it is not known. */
	void setProgresso(Object objetoProcessadoAgora, int progresso);

	void setTitulo(String titulo);

	void setTituloAcao(String titulo);

}
