package lanrenor;

import java.awt.Frame;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JFrame;

import jsignnet.aplicacao.JSignNet;
import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.gui.ConfiguradorContainers;
import jsignnet.gui.DialogoCertificados;
import jsignnet.gui.DialogoSenha;

public class SelecaoCertificado {

    private static Logger logger = Logger.getLogger(SelecaoCertificado.class.getName());

    /**
     * Shows the certificate dialog and returns the certificate read from it after setVisible
     * returns.
     */
    public static X509CertificadoWrapper selecionarCertificado(JFrame janela) {
        // Registra onde os containeres estarão posicionados
        ConfiguradorContainers config = new ConfiguradorContainers(JSignNet.getLeitorCertificados());

        // PKCS11 containers are looked up in the SPED directory, which getDiretorioSped creates if
        // it is missing.
        config.setPathContainerPKCS11(getDiretorioSped().getAbsolutePath());

        // Seta quais containeres estarão disponiveis para o usuário
        config.adicionaContainer(ConfiguradorContainers.CAPI);
        config.adicionaContainer(ConfiguradorContainers.PKCS11);
        config.adicionaContainer(ConfiguradorContainers.JKS);

        // Lista os certificados
        DialogoCertificados dc = new DialogoCertificados(janela);
        // The dialog is set as parent before the configurator is attached, so container prompts
        // open over it.
        config.setDialogoPai(dc);
        dc.setLocationRelativeTo(janela);
        dc.setConfigurador(config);
        dc.setTitle("Lista de Certificados");
        dc.setLogger(logger);
        dc.setVisible(true);

        // Obtém o certificado selecionado
        X509CertificadoWrapper certificate = dc.getCertificadoSelecionado();

        // Repaints the parent window in the area the dialog covered.
        janela.update(janela.getGraphics());

        return certificate;
    }

    /**
     * Solicita que o usuário entre com a senha do certificado. Se o sistema
     * operacional for windows será retornado uma senha vazia.
     *
     * @param frame
     *            O componente pai da janela de diálogo que será apresentada.
     * @return A senha incluida pelo usuário.
     */
    public static char[] lerSenha2(Frame frame) {
        // Checks os.name by lowercase prefix. On Windows the empty array is returned without a
        // prompt.
        if (!System.getProperty("os.name").toLowerCase().startsWith("windows")) {
            DialogoSenha dialogoSenha = new DialogoSenha(frame);
            return dialogoSenha.lerSenha("Mensagem", "Entre com a senha do certificado");
        } else {
            return "".toCharArray();
        }
    }

    /**
     * Retorna o diretório de trabalho do SPED, criando-o se não existir.
     * 
     * @return Diretório do SPED
     */
    public static File getDiretorioSped() {
        String diretorio = "sped";

        File arquivo = new File(System.getProperty("user.home"), diretorio);

        // The result of mkdirs is not checked, so the returned directory may still not exist.
        if (!arquivo.exists()) {
            arquivo.mkdirs();
        }

        return arquivo;
    }

}
