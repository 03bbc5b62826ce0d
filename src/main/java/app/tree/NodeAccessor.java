/*
 * Reads and writes a node item's own key and parent key for tree linking.
 */
package app.tree;

public interface NodeAccessor<T,E> {
	E getKey(T t);
	void setParentKey(T t, E key);
	E getParentKey(T t);
}
