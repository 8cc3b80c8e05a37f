/*
 * Supplies the integer that PriorityList orders its items by, lowest first.
 */
package es.pridevan.collections;

public interface Prioritized {
	
	public int getPriority();
}
