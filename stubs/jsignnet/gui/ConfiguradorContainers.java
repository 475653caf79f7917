/*
 * Stand-in for jsignnet.gui.ConfiguradorContainers, part of an outside library that no registry
 * serves. Written for lanrenor from its callers; see README.md. Only the JKS container works here:
 * CAPI (the Windows certificate store) and PKCS11 (tokens and smart cards) are hosts and devices
 * this machine lacks, and add no certificate.
 */
package jsignnet.gui;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jsignnet.crypto.LeitorCertificados;
import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.erro.JSignException;

/**
 * The certificate containers that DialogoCertificados lists.
 */
public class ConfiguradorContainers {

	public static final int CAPI = 1;

	public static final int PKCS11 = 2;

	/** The user's Java keystore, ${user.home}/.keystore, of type JKS. */
	public static final int JKS = 3;

	private final LeitorCertificados leitor;

	private final Set<Integer> containers = new LinkedHashSet<Integer>();

	public ConfiguradorContainers(final LeitorCertificados leitor) {
		this.leitor = leitor;
	}

	public void adicionaContainer(final int container) {
		containers.add(container);
	}

	/** Where PKCS11 libraries are looked up; no PKCS11 device is read here. */
	public void setPathContainerPKCS11(final String path) {
	}

	/** The parent of the containers' prompts (PKCS11 PINs); no container here prompts. */
	public void setDialogoPai(final Window dialogoPai) {
	}

	List<X509CertificadoWrapper> getCertificados() throws JSignException {
		final List<X509CertificadoWrapper> certificados = new ArrayList<X509CertificadoWrapper>();
		final File keystore = new File(System.getProperty("user.home"), ".keystore");
		if (containers.contains(JKS) && keystore.isFile()) {
			certificados.addAll(leitor.lerJKS(keystore));
		}
		return certificados;
	}

}
