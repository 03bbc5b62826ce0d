/*
 * Tree fixed to String keys; it adds nothing beyond the Tree constructor.
 */
package app.tree;

public class StringTree <T,V> extends Tree<T,V,String>{
	public StringTree(NodeAccessor<T,String> accessor, KeyExtractor<V,String> keyExtractor) {
		super(accessor, keyExtractor);
	}


}
