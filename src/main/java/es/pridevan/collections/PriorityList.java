/*
 * Keeps Prioritized items in ascending priority by inserting each one at its place on add;
 * iteration and toString walk that order.
 */
package es.pridevan.collections;

import java.util.ArrayList;
import java.util.Iterator;

public class PriorityList implements Iterable {

	private ArrayList items;

	public PriorityList() {
		items = new ArrayList();
	}

	public void add(Prioritized item) {
		for (int i = 0; i < items.size(); i++) {
			// An item goes before the first one with equal or higher priority, so new items lead
			// their ties: adding 2 to [1,2,3] gives [1,2new,2,3].
			if (((Prioritized) items.get(i)).getPriority() >= item.getPriority()) {
				items.add(i, item);
				return;
			}
		}
		items.add(item);
	}
	
    public Iterator iterator() {
		return items.iterator();
	}
    
    @Override
    public String toString() {
    	String values = "[";
    	for (Prioritized item : (ArrayList<Prioritized>) items) {
    		values += item.getPriority() + ",";
    	}
    	
    	// Drops the trailing comma, which an empty list does not have.
    	return (items.isEmpty() ? values : values.substring(0, values.length() - 1)) + "]";
    }
}
