/*
 * Stand-in for jsignnet.gui.DialogoSenha, part of an outside library that no registry serves.
 * Written for lanrenor from its callers; see README.md.
 */
package jsignnet.gui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Modal prompt for a certificate's password.
 */
public class DialogoSenha {

	private final Frame janelaPai;

	public DialogoSenha(final Frame janelaPai) {
		this.janelaPai = janelaPai;
	}

	/**
	 * The characters typed, or null on Cancel.
	 */
	public char[] lerSenha(final String titulo, final String mensagem) {
		final JPasswordField senha = new JPasswordField(20);
		final JPanel painel = new JPanel(new BorderLayout(5, 5));
		painel.add(new JLabel(mensagem), BorderLayout.NORTH);
		painel.add(senha, BorderLayout.CENTER);
		final int opcao = JOptionPane.showConfirmDialog(janelaPai, painel, titulo, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		return opcao == JOptionPane.OK_OPTION ? senha.getPassword() : null;
	}

}
