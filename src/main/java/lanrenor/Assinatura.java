/*
 * Holds one signature found in or written to a file: the PKCS7 bytes, the tag text before them,
 * the signer's certificate info and where the content sits in the file. getAtributos parses the
 * content on its first call and caches the signed attributes, so the content should be set before
 * that call.
 */
package lanrenor;

import java.util.Hashtable;
import java.util.Iterator;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

public class Assinatura {

	/**
	 * CMS SignedData bytes without the tag; getAtributos parses these.
	 */
	private byte[] conteudo;
	private CertificateInfo certificado;
	/**
	 * Offset of the last content byte, inclusive; ExtratorAssinatura sets it to the start plus the
	 * length minus one.
	 */
	private long posicaoFim;
	/**
	 * File offset of the first content byte, just past the tag and its digits.
	 */
	private long posicaoInicio;
	private String tag;
	/**
	 * Built lazily and null until getAtributos first succeeds; setConteudo does not clear it.
	 */
	private Hashtable<Object, Object> atributos;
	private byte[] dadoAssinado;
	
	
	public byte[] getDadoAssinado() {
		return dadoAssinado;
	}

	public void setDadoAssinado(byte[] dadoAssinado) {
		this.dadoAssinado = dadoAssinado;
	}

	public byte[] getConteudo() {
		return conteudo;
	}

	public CertificateInfo getCertificado() {
		return certificado;
	}

	public long getPosicaoFim() {
		return posicaoFim;
	}

	public long getPosicaoInicio() {
		return posicaoInicio;
	}

	public String getTag() {
		return tag;
	}

	public void setConteudo(byte[] conteudo) {
		this.conteudo = conteudo;
	}

	public void setCertificado(CertificateInfo certificado) {
		this.certificado = certificado;
	}

	public void setPosicaoFim(long posicaoFim) {
		this.posicaoFim = posicaoFim;
	}

	public void setPosicaoInicio(long posicaoInicio) {
		this.posicaoInicio = posicaoInicio;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Hashtable<Object, Object> getAtributos() throws ErroAssinatura {
		try {
			if (this.atributos == null) {
				CMSSignedData sdata = new CMSSignedData(this.conteudo);

				// Created only after the content parses, so a CMSException from the constructor
				// leaves the cache null and a later call tries again.
				this.atributos = new Hashtable<Object, Object>();

				for (Iterator it = sdata.getSignerInfos().getSigners()
						.iterator(); it.hasNext();) {
					SignerInformation info = (SignerInformation) it.next();
					AttributeTable atributosAssinados = info.getSignedAttributes();
					
					if(atributosAssinados != null) {
						Hashtable htAtributos = atributosAssinados.toHashtable();
						
						for (Iterator s = htAtributos.keySet().iterator(); s.hasNext();) {
							DERObjectIdentifier oid = (DERObjectIdentifier) s.next();
							Attribute atributo = (Attribute) htAtributos.get(oid);
							// Only the first value of each attribute is kept.
							DEREncodable valor = atributo.getAttrValues().getObjectAt(0);
							
							// Keyed by the dotted OID string; when several signers carry the same
							// OID, the later signer's value replaces the earlier one.
							this.atributos.put(oid.toString(), valor);
						}
					}
				}
			}
			
			return this.atributos;
		} catch (CMSException e) {
			throw new ErroAssinatura("Erro recuperando dados do assinante.", e);
		}

	}
}
