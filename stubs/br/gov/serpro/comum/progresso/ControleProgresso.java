/*
 * Stand-in for br.gov.serpro.comum.progresso.ControleProgresso, part of an outside library that
 * no registry serves. Written for lanrenor from its callers; see README.md.
 */
package br.gov.serpro.comum.progresso;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs an action in its own thread while a display shows its progress.
 */
public class ControleProgresso {

	private static final long INTERVALO_MS = 100;

	private final AcaoProgresso<?, ?> acao;

	private final IMostrarProgresso exibirProgresso;

	public ControleProgresso(final AcaoProgresso<?, ?> acao, final IMostrarProgresso exibirProgresso) {
		this.acao = acao;
		this.exibirProgresso = exibirProgresso;
	}

	/**
	 * Starts the action, shows the display until the action ends, and then throws the failure
	 * the action reported, if any.
	 */
	public void executar() {
		final CountDownLatch exibido = new CountDownLatch(1);
		final Thread vigia = new Thread(new Runnable() {

			@Override
			public void run() {
				vigiar(exibido);
			}
		});

		acao.start();
		vigia.start();
		try {
			exibirProgresso.exibir();
		} finally {
			exibido.countDown();
		}

		try {
			vigia.join();
			acao.join();
		} catch (final InterruptedException exc) {
			Thread.currentThread().interrupt();
		}

		if (acao.getFalha() != null) {
			throw acao.getFalha();
		}
	}

	/**
	 * Hands the display the action's progress and its cancel while the action runs; then closes
	 * the display, again until exibir has returned, since a modal display may only be shown after
	 * the first close was asked.
	 */
	private void vigiar(final CountDownLatch exibido) {
		try {
			while (acao.isAlive()) {
				if (exibirProgresso.foiCanceladoOuFechado()) {
					acao.cancel();
				}
				exibirProgresso.setProgresso(acao.getTaskDescription(), acao.getProgress());
				acao.join(INTERVALO_MS);
			}
			exibirProgresso.finish();
		} catch (final InterruptedException exc) {
			Thread.currentThread().interrupt();
		} finally {
			try {
				do {
					exibirProgresso.fechar();
				} while (!exibido.await(INTERVALO_MS, TimeUnit.MILLISECONDS));
			} catch (final InterruptedException exc) {
				Thread.currentThread().interrupt();
			}
		}
	}

}
