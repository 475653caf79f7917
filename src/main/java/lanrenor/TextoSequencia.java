/*
 * Wraps a String as a CharSequence and passes each call to it; a null value fails with
 * NullPointerException on first use.
 */
package lanrenor;

public class TextoSequencia implements CharSequence{
	
	private final String valor;
	
	public TextoSequencia(String val) {
		valor=val;
	}
 
 	@Override
 	public char charAt(int i) {
 		return valor.charAt(i);
 	}
 	
 	@Override
 	public int length() {
 		return valor.length();
 	}
 	@Override
 	public CharSequence subSequence(int i1, int i2) {
 		return valor.subSequence(i1, i2);
 	}
 	@Override
 	public String toString() {
 		return valor;
 	}
	
}
