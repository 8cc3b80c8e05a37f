/*
 * Contract for objects that can report being finished and can be disposed; DisposableList calls
 * dispose when it drops one.
 */
package es.pridevan.collections;

public interface Disposable {

	public boolean isFinished();

	public void dispose();
}
