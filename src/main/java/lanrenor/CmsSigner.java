/*
 * Signs a caller-supplied hash with the certificate's key as CMS and wraps the result in an
 * Assinatura with its identity data and a text tag. The new signature is checked against the given
 * validators before it is returned. The shorter overloads fill in an empty attribute table and no
 * tag complement. Every failure, including a rejected validation, reaches the caller as
 * ErroAssinatura.
 */
package lanrenor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import jsignnet.aplicacao.Hash;
import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.erro.JSignException;

import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cms.CMSProcessableByteArray;

public class CmsSigner implements LocalizadorAssinatura {

	@Override
	public Assinatura localizar(final byte[] hashDadosAssinar, final X509CertificadoWrapper certificado,
			final char[] senha, final List<ValidacaoAssinatura> validadoresAssinatura) throws ErroAssinatura {

		return localizar(hashDadosAssinar, certificado, senha, validadoresAssinatura, new Hashtable<Object, Object>(), null);
	}

	@Override
	public Assinatura localizar(final byte[] hashDadosAssinar, final X509CertificadoWrapper certificado,
			final char[] senha, final List<ValidacaoAssinatura> validadoresAssinatura,
			final Hashtable<Object, Object> atributosAssinatura, final String complementoTag) throws ErroAssinatura {

		try {

			// The caller's entries become the authenticated attributes; an empty table adds none.
			final AttributeTable atributosAutenticados = new AttributeTable(atributosAssinatura);

			final byte[] bytesAssinatura = certificado.assinarDigitalmente(Hash.SHA1, senha, true, true,
					new CMSProcessableByteArray(hashDadosAssinar), true, atributosAutenticados, null);

			String tag = "SBRCAAEPDR";

			if (complementoTag != null) {

				tag += complementoTag;
			}

			// Built only to compute positions, in the same tag-then-signature layout that
			// SignatureUtils.appendSignature writes. The Assinatura keeps the bare signature.
			final byte[] bytesTagAssinatura = concatenate(tag.getBytes(), bytesAssinatura);


			final Assinatura assinatura = new Assinatura();

			assinatura.setConteudo(bytesAssinatura);

			// The offsets are inclusive. With a 10-character tag and a 500-byte signature, the
			// start is 10 and the end is 509.
			assinatura.setPosicaoInicio(tag.length());

			assinatura.setPosicaoFim(bytesTagAssinatura.length - 1);

			assinatura.setCertificado(new CertificateInfo(certificado));

			assinatura.setTag(tag);

			// Runs synchronously with a NullProgressMonitor, so no window is shown. get(0) is the
			// result for the single signature.
			final ValidationResult resultadoValidacaoAssinatura = SignatureUtils.validateSignatures(
					new NullProgressMonitor(), Collections.singletonList(assinatura), validadoresAssinatura,
					hashDadosAssinar).get(0);

			if (!resultadoValidacaoAssinatura.isValid()) {

				throw new ErroAssinatura(resultadoValidacaoAssinatura.getErrorMessage());
			}

			return assinatura;

		} catch (final JSignException erroCertificado) {

			// Certificate-layer errors get the authentication message, and any other error gets
			// the generic signing message. The cause is kept in both cases.
			throw new ErroAssinatura(MensagemErro.MSG_ERRO_AUTENTICACAO_CERTIFICADO.getMensagem(), erroCertificado);

		} catch (final Exception e) {

			throw new ErroAssinatura(MensagemErro.MSG_IMPOSSIVEL_ASSINAR.getMensagem(), e);
		}
	}

	@Override
	public Assinatura localizar(final byte[] hashDadosAssinar, final X509CertificadoWrapper certificado,
			final char[] senha, final List<ValidacaoAssinatura> validadoresAssinatura,
			final Hashtable<Object, Object> atributosAssinatura) throws ErroAssinatura {

		return localizar(hashDadosAssinar, certificado, senha, validadoresAssinatura, atributosAssinatura, null);
	}

	private byte[] concatenate(final byte[]... arrays) {

		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		for (final byte[] bytes : arrays) {
			try {
				buffer.write(bytes);
			} catch (final IOException exc) {

				throw new RuntimeException(exc);
			}
		}

		return buffer.toByteArray();
	}
}
