/*
 * Maps an attached value to the key of the node it belongs under.
 */
package app.tree;

public interface KeyExtractor<T,E> {
	E getKey(T t);
}
