/*
 * A Disposable that can also be returned to its starting state through reset.
 */
package es.pridevan.collections;

public interface Resettable extends Disposable {
	public void reset();
}
