/*
 * Raw ArrayList that calls dispose on each Disposable element it removes, replaces or clears. The
 * index-based remove and set delegate to removeAt and replaceAt, which cast the element to
 * Disposable.
 */
package es.pridevan.collections;

import java.util.ArrayList;
import java.util.Collection;

public class DisposableList extends ArrayList {

	@Override
	public Object remove(int index) {
		return removeAt(index);
	}

	@Override
	public boolean remove(Object obj) {
		// A non-Disposable argument is left in the list, and the method returns false.
		if (obj instanceof Disposable && super.remove(obj)) {
			((Disposable) obj).dispose();
			return true;
		}
		return false;
	}

	public Disposable removeAt(int index) {
		Disposable element = (Disposable) super.remove(index);
		element.dispose();
		return element;
	}

	@Override
	public Object set(int index, Object obj) {
		return replaceAt(index, (Disposable) obj);
	}

	public Disposable replaceAt(int index, Disposable obj) {
		// The element that was replaced is disposed and returned, not the new one.
		Disposable element = (Disposable) super.set(index, obj);
		element.dispose();
		return element;
	}

	@Override
	public void clear() {
		for (Disposable item : (Iterable<Disposable>) this) {
			item.dispose();
		}
		super.clear();
	}

	@Override
	public boolean retainAll(Collection collection) {
		return false;
	}

	@Override
	public boolean removeAll(Collection collection) {
		return false;
	}
}
