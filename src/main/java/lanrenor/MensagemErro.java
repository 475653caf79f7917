/*
 * Portuguese error texts shown to users for failures in signing, certificate type checks and
 * signature validation, read through getMensagem.
 */
package lanrenor;

public enum MensagemErro {

	MSG_ERRO_AUTENTICACAO_CERTIFICADO("O arquivo não foi assinado. \nOcorreu algum problema na autenticação do Certificado ou a operação foi cancelada pelo Usuário"),
	MSG_IMPOSSIVEL_ASSINAR("Não foi possível assinar."),
	/**
	 * Used by GravadorAssinatura when the file cannot be opened or written.
	 */
	MSG_IMPOSSIVEL_GRAVAR_ASSINATURA("Não foi possível assinar. Verifique se é possível escrever no arquivo."),
	MSG_CERTIFICADO_ECPF("O certificado utilizado para a assinatura deverá ser do tipo e-CPF ou e-PF"),
	MSG_CERTIFICADO_ICPBRASIL("O certificado utilizado para a assinatura não pertence à cadeia de certificados do ICP-Brasil."),
	MSG_CERTIFICADO_A3("O certificado utilizado para a assinatura não é do Tipo A3"),
	MSG_CERTIFICADO_INVALIDO("O certificado usado para assinar o arquivo nao e' valido."),
	MSG_CERTIFICADO_NAO_CNPJ("O certificado usado para assinar o arquivo nao e' do tipo e-CNPJ ou e-PJ."),
	MSG_CERTIFICADO_NAO_CNPJ_OU_CPF("O certificado usado para assinar o arquivo nao e' do tipo e-CNPJ ou e-PJ ou e-CPF ou e-PF."),
	/**
	 * Returned by ValidadorCertificadoPF.
	 */
	MSG_CERTIFICADO_NAO_CPF("O certificado usado para assinar o arquivo nao e' do tipo e-CPF ou e-PF."),
	/**
	 * Returned by ValidadorHash, also when no file hash is given or verification throws.
	 */
	MSG_HASH_INVALIDO("Hash do arquivo nao bate com assinatura"),
	MSG_SEQUENCIA_INVALIDA("Sequencia da assinatura no tag invalida"),
	/**
	 * Returned by ValidadorTag; the trailing comma before the semicolon is legal.
	 */
	MSG_TAG_INVALIDO("Tag da assinatura nao segue o padrao do SPED"),;


	private String mensagem;


	private MensagemErro(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getMensagem() {
		return this.mensagem;
	}

}
