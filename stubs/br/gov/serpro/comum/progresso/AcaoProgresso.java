/*
 * Stand-in for br.gov.serpro.comum.progresso.AcaoProgresso, part of an outside library that no
 * registry serves. Written for lanrenor from its callers; see README.md.
 */
package br.gov.serpro.comum.progresso;

/**
 * An action that ControleProgresso runs in its own thread while a display shows its progress.
 * The type parameters are kept as the callers name them.
 */
public abstract class AcaoProgresso<T, V> extends Thread {

	private volatile RuntimeException falha;

	/** Asks the action to stop. */
	public abstract void cancel();

	/** What the action is doing now, shown by the display. */
	public abstract Object getTaskDescription();

	/** Percentage done, or a negative number when it is not known. */
	public abstract int getProgress();

	/** Reports the failure that ControleProgresso throws once the action has ended. */
	protected void setFalha(final RuntimeException falha) {
		this.falha = falha;
	}

	RuntimeException getFalha() {
		return falha;
	}

}
