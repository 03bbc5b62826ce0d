/*
 * Holds one tree position: a data item, a parent link, an ordered child list, an optional value
 * list with a separate valueCount, and a depth. addChild sets the child's parent and pushes depths
 * down its subtree. The collect methods visit children before the node itself, while the path and
 * find methods follow parent links upward. valueCount, not the list size, drives isLeaf, getValue,
 * countSubtreeValues and therefore prune. The value setters keep valueCount in step, except
 * markSingleValue and setValueCount.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

/**
 * 树结构里的节点；管理parent、children以及此节点携带的数据
 * <p/>
 */
@SuppressWarnings("unchecked")
public class TreeNode<T, V, E> {
	private TreeNode<T, V, E> parent;
	private List<TreeNode<T, V, E>> children = new ArrayList<>();
	private List<V> values = null;
	private int valueCount = 0;
	private T data;
	private int depth = 0;
	/**
	 * Set once sortAll has run on this node; later sortAll calls then do nothing.
	 */
	private boolean sorted;
	private NodeAccessor<T, E> nodeAccessor;

	TreeNode(NodeAccessor<T, E> nodeAccessor, T value) {
		this.nodeAccessor = nodeAccessor;
		this.data = value;
		sorted = false;
	}

	/**
	 * The root keeps its depth, and each descendant becomes parent depth + 1: a subtree added
	 * under a depth-2 node gets 3, and its children get 4.
	 */
	private void updateDepth() {
		if (!isRoot()) {
			this.depth = parent.depth + 1;
		}
		for (TreeNode<T, V, E> child : children) {
			child.updateDepth();
		}
	}

	public void addChild(TreeNode<T, V, E> child) {
		if (child != null) {
			// parent is set before updateDepth so the depth comes from this node. The child is not
			// removed from any earlier parent's list.
			child.parent = this;
			child.updateDepth();
			children.add(child);
		}
	}

	public void collectSubtreeValues(Collection<V> collection) {
		if (!children.isEmpty()) {
			for (TreeNode<T, V, E> child : children) {
				child.collectSubtreeValues(collection);
			}
		}
		if (values != null && !values.isEmpty())
			collection.addAll(values);
	}

	public void collectSubtreeData(Collection<T> collection) {
		if (!children.isEmpty()) {
			for (TreeNode<T, V, E> child : children) {
				child.collectSubtreeData(collection);
			}
		}
		collection.add(data);
	}

	public void prune() {
		// A child whose subtree counts 0 values is removed. A child with values anywhere below it
		// is kept, and its own children are pruned in turn.
		if (!isRoot() && countSubtreeValues() == 0) {
			// 如果不是顶级节点，且节点级子孙节点都没有数据，将此节点剪掉
			parent.children.remove(this);
		} else {
			// 遍历副本，子节点剪掉自己时不影响遍历
			for (TreeNode<T, V, E> child : new ArrayList<>(children)) {
				child.prune();
			}
		}
	}

	public List<V> getSubtreeValues() {
		List<V> collection = new ArrayList<>();
		collectSubtreeValues(collection);
		return collection;
	}

	public List<T> getSubtreeData() {
		List<T> collection = new ArrayList<>();
		collectSubtreeData(collection);
		return collection;
	}


	public List<T> getPath() {
		Stack<T> stack = new Stack<>();
		TreeNode<T, V, E> current = this;
		// Collects ancestors' data from the parent upward, then pops them so the list runs root
		// first. A root gets an empty list.
		while (!current.isRoot()) {
			current = current.parent;
			stack.push(current.getData());
		}
		List<T> out = new ArrayList<>();
		while (!stack.isEmpty()) {
			out.add(stack.pop());
		}
		return out;
	}

	/**
	 * 返回从根节点到此节点父节点的路径，不包括此节点
	 */
	public List<TreeNode<T, V, E>> getPathNodes() {
		Stack<TreeNode<T, V, E>> stack = new Stack<>();
		TreeNode<T, V, E> next = this;
		while (!next.isRoot()) {
			next = next.parent;
			stack.push(next);
		}
		List<TreeNode<T, V, E>> out = new ArrayList<>();
		while (!stack.isEmpty()) {
			out.add(stack.pop());
		}
		return out;
	}

	public List<TreeNode<T, V, E>> getChildren() {
		return new ArrayList<>(this.children);
	}

	public List<T> getChildData() {
		List<T> data = new ArrayList<>(childCount());
		for (TreeNode<T, V, E> child : children) {
			data.add(child.data);
		}
		return data;
	}

	public int getDepth() {
		return depth;
	}

	public int getValueCount() {
		return valueCount;
	}

	public TreeNode<T, V, E> getParent() {
		return parent;
	}

	public T getData() {
		return data;
	}

	public boolean isLeaf() {
		// A node with values but no children is not a leaf.
		return childCount() + getValueCount() == 0;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public TreeNode<T, V, E> detach() {
		// Leaves this node in the former parent's child list and writes a null parent key into
		// data through the accessor.
		parent = null;
		nodeAccessor.setParentKey(data,null);
		return this;
	}

	/**
	 * 只有单个值
	 */
	public void markSingleValue() {
		// Leaves values as they are, so getValue(0) still returns null when no list exists.
		setValueCount(1);
	}

	public void removeValue(V value) {
		if (values != null) {
			values.remove(value);
			setValueCount(values.size());
		}
	}

	public void collectSubtreeNodes(Collection<TreeNode<T, V, E>> collection) {
		if (!children.isEmpty()) {
			for (TreeNode<T, V, E> child : children) {
				child.collectSubtreeNodes(collection);
			}
		}
		collection.add(this);
	}

	public void detachIfLeaf() {
		if (isRoot() || !isLeaf()) {
			return;
		}
		// The node drops out of the parent's list but keeps its parent link.
		parent.children.remove(this);
	}

	public TreeNode<T, V, E> findChild(T data) {
		for (TreeNode<T, V, E> child : children) {
			// Compares by identity, not equals.
			if (child.data == data) {
				return child;
			}
		}
		return null;
	}

	public int countSubtreeValues() {
		int total = 0;
		if (!children.isEmpty()) {
			for (TreeNode<T, V, E> child : children) {
				total += child.countSubtreeValues();
			}
		}
		return total + valueCount;
	}

	public TreeNode<T, V, E> findNode(T data) {
		// Searches this node and its ancestors only, by identity; descendants are never checked.
		if (this.data == data) {
			return this;
		}
		if (!isRoot()) {
			return parent.findNode(data);
		}
		return null;
	}

	public int childCount() {
		return children.size();
	}

	public TreeNode<T, V, E> getChild(int idx) {
		return children.get(idx);
	}

	public void addValue(V value) {
		if (values == null)
			values = new ArrayList<>();
		values.add(value);
		setValueCount(values.size());
	}

	public TreeNode<T, V, E> findByKey(E key) {
		if(key == null){
			return null;
		}
		// Searches depth-first, node before children, so the first match in child order wins.
		if (key.equals(nodeAccessor.getKey(data))) {
			return this;
		}
		for (TreeNode<T, V, E> child : children) {
			TreeNode<T, V, E> found = child.findByKey(key);
			if (found != null) return found;
		}
		return null;
	}

	public void setValueCount(int valueCount) {
		this.valueCount = valueCount;
	}

	public void setValues(List<V> values) {
		this.values = values;
		setValueCount(values == null ? 0 : values.size());
	}

	public void addValues(List<V> values) {
		if (this.values == null) {
			// Without an existing list, the given list is adopted as is, so later additions land
			// in the caller's list.
			setValues(values);
		} else {
			this.values.addAll(values);
			setValueCount(this.values.size());
		}
	}

	public V getValue(int index) {
		// An index past valueCount gives null even if the list is longer.
		if (values == null || index >= valueCount) return null;
		return values.get(index);
	}

	public void sortValues(Comparator<V> comparator) {
		if (values != null) {
			Collections.sort(values, comparator);
		}
		if (!children.isEmpty()) {
			for (TreeNode<T, V, E> child : children) {
				child.sortValues(comparator);
			}
		}
	}

	public void sortChildren(Comparator<TreeNode<T, V, E>> comparator) {
		if (children != null && !children.isEmpty()) {
			Collections.sort(children, comparator);
			for (TreeNode<T, V, E> node : children) {
				node.sortChildren(comparator);
			}
		}
	}

	public void sortAll(Comparator<V> vComparator, Comparator<TreeNode<T, V, E>> childComparator) {
		// Sorts only this node's values and direct children, once, while sortValues and
		// sortChildren recurse through the subtree.
		if (!sorted) {
			if (values != null) {
				Collections.sort(values,vComparator);
			}
			if (children != null && !children.isEmpty()) {
				Collections.sort(children, childComparator);
			}
			sorted = true;
		}
	}
}
