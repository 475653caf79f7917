/*
 * Stand-in for jsignnet.gui.DialogoCertificados, part of an outside library that no registry
 * serves. Written for lanrenor from its callers; see README.md.
 */
package jsignnet.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.erro.JSignException;

/**
 * Modal list of the certificates of the configured containers, each by name and issuer, with OK
 * and Cancel.
 */
public class DialogoCertificados extends JDialog {

	private static final long serialVersionUID = 2771480962340655493L;

	private final DefaultListModel<String> nomes = new DefaultListModel<String>();

	private final JList<String> lista = new JList<String>(nomes);

	private final List<X509CertificadoWrapper> certificados = new ArrayList<X509CertificadoWrapper>();

	private ConfiguradorContainers configurador;

	private Logger logger = Logger.getLogger(DialogoCertificados.class.getName());

	private X509CertificadoWrapper certificadoSelecionado;

	public DialogoCertificados(final JFrame janelaPai) {
		super(janelaPai, true);
		final JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final int indice = lista.getSelectedIndex();
				certificadoSelecionado = indice < 0 ? null : certificados.get(indice);
				setVisible(false);
			}
		});
		final JButton cancelar = new JButton("Cancelar");
		cancelar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				setVisible(false);
			}
		});
		final JPanel botoes = new JPanel();
		botoes.add(ok);
		botoes.add(cancelar);
		add(new JScrollPane(lista), BorderLayout.CENTER);
		add(botoes, BorderLayout.SOUTH);
		setSize(500, 300);
	}

	public void setConfigurador(final ConfiguradorContainers configurador) {
		this.configurador = configurador;
	}

	public void setLogger(final Logger logger) {
		this.logger = logger;
	}

	public X509CertificadoWrapper getCertificadoSelecionado() {
		return certificadoSelecionado;
	}

	/**
	 * Showing the dialog lists the certificates again and forgets the last choice.
	 */
	@Override
	public void setVisible(final boolean visivel) {
		if (visivel) {
			certificadoSelecionado = null;
			certificados.clear();
			nomes.clear();
			try {
				certificados.addAll(configurador.getCertificados());
			} catch (final JSignException exc) {
				logger.log(Level.WARNING, "Erro ao listar os certificados", exc);
			}
			for (final X509CertificadoWrapper certificado : certificados) {
				nomes.addElement(certificado.getEmitidoPara() + " - " + certificado.getEmitidoPor());
			}
			lista.setSelectedIndex(0);
		}
		super.setVisible(visivel);
	}

}
