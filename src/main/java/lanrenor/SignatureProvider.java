/*
 * A source of signatures that reports failure as ErroAssinatura.
 */
package lanrenor;

import java.util.List;

public interface SignatureProvider {
	List<Assinatura> getSignatures() throws ErroAssinatura ;
}
