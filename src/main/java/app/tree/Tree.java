/*
 * Turns a flat collection of items, each carrying a key and a parent key, into a TreeNode
 * hierarchy, and can hang values on nodes whose key matches. build indexes items by key, groups
 * them by parent key and links each group under its parent's node. Groups with an unknown parent
 * go to the root chosen by resolveRoot, which throws when no root can be settled. nodes and ids
 * form a cache that rebuild refills after a structural change marks it dirty. collapseToRoot and
 * prune use rootNode directly, so build runs first.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Tree<T, V, E> {
	private NodeAccessor<T, E> nodeAccessor;
	private KeyExtractor<V, E> keyExtractor;
	private TreeNode<T, V, E> rootNode;
	private T rootValue;
	/**
	 * Post-order cache of every node under the root, with the root last; ids holds the matching
	 * data in the same order.
	 */
	private List<TreeNode<T, V, E>> nodes = new ArrayList<>();
	private List<T> ids = new ArrayList<>();
	private boolean dirty = true;

	public Tree(NodeAccessor<T,E> nodeAccessor, KeyExtractor<V,E> extractor){
		this.nodeAccessor = nodeAccessor;
		this.keyExtractor = extractor;
	}

	private void markDirty() {
		this.dirty = true;
	}

	private void rebuild() {
		if (dirty) {
			dirty = false;
			nodes.clear();
			// Without a built tree, a root is made from rootValue and nodes stay empty on this
			// pass. Otherwise the root is detached, which writes a null parent key into its data,
			// and its subtree is gathered post-order.
			if (rootNode == null) {
				rootNode = new TreeNode<>(nodeAccessor, rootValue);
			}
			else rootNode.detach().collectSubtreeNodes(nodes);
			ids.clear();
			for (TreeNode<T, V, E> node : nodes) {
				ids.add(node.getData());
			}
		}
	}

	public Tree build(Collection<T> ids) {
		return build(ids, null);
	}

	@SuppressWarnings("unchecked")
	public Tree attachValues(Collection<? extends V> records) {
		// 按key分组附加的值；没有对应节点的值挂到根节点上
		Map<E, List<V>> map = new HashMap<>();
		for (V record : records) {
			List<V> list = map.get(keyExtractor.getKey(record));
			if (list == null) {
				list = new ArrayList<>();
				map.put(keyExtractor.getKey(record), list);
			}
			list.add(record);
		}
		// Works on the current nodes, recollected first. A node with no group has its values
		// replaced by null. map.remove hands each group to at most one node, so with duplicate
		// keys the later nodes stay empty.
		rebuild();
		for (TreeNode<T, V, E> node : nodes) {
			List<V> vs = map.remove(nodeAccessor.getKey(node.getData()));
			node.setValues(vs);
		}
		// These groups matched no node's key and are appended to the root in HashMap order. The
		// root's own group was already set in the loop above.
		for (Map.Entry<E, List<V>> item : map.entrySet()) {
			rootNode.addValues(item.getValue());
		}
		return this;
	}

	public List<T> getIds() {
		rebuild();
		return ids;
	}

	/**
	 * @return the root node
	 */
	public TreeNode<T, V, E> getRootNode() {
		rebuild();
		return rootNode;
	}

	/**
	 * Collapse only-children node to root
	 *
	 * @return the collapsed tree
	 */
	public Tree collapseToRoot() {
		// A root whose only child is B, whose only child is C with two children, ends with C as
		// root. Stored depths are not recomputed.
		while (rootNode.childCount() == 1) {
			rootNode = rootNode.getChild(0).detach();
		}
		markDirty();
		return this;
	}

	/**
	 * 移除叶子节点，只有当叶子节点包含数据的时候才取消移除
	 */
	public Tree prune() {
		rootNode.prune();
		markDirty();
		return this;
	}

	public Tree build(final Collection<T> items, T root) {
		return build(items, root, false);
	}

	/**
	 * 创建树
	 *
	 * @param items        包含所有要生成的树节点数据的列表
	 * @param root         指定树的根节点数据，如果为null，则从items里遍历判断出来；
	 * @param forceAddRoot 是否强制创建根节点
	 * @return 构建的Tree实例
	 */
	@SuppressWarnings("unchecked")
	public Tree build(final Collection<T> items, T root, boolean forceAddRoot) {
		this.rootValue = root;
		if (items == null || items.isEmpty()) {
			rootNode = new TreeNode<>(nodeAccessor, root);
		} else {
			// rnMap maps key to item, and a later item with the same key replaces the earlier one.
			// pMap groups items by parent key, null included.
			Map<E, T> rnMap = new HashMap<>();
			Map<E, List<T>> pMap = new HashMap<>();
			for (T item : items) {
				rnMap.put(nodeAccessor.getKey(item), item);
				List<T> n = pMap.get(nodeAccessor.getParentKey(item));
				if (n == null) {
					n = new ArrayList<>();
					pMap.put(nodeAccessor.getParentKey(item), n);
				}
				n.add(item);
			}
			Set<E> rnKeys = rnMap.keySet();
			List<T> routineOrphans = new ArrayList<>();
			Map<E, TreeNode<T, V, E>> tMap = new HashMap<>();
			// Example: A has no parent, and B and C have parent a. Group a matches A, so A gets a
			// node; group null matches no item, so A becomes a root candidate.
			for (E pKey : pMap.keySet()) {
				if (rnKeys.contains(pKey)) {
					T tempRoutineRoot = rnMap.get(pKey);
					TreeNode<T, V, E> routineNode = new TreeNode<>(nodeAccessor, tempRoutineRoot);
					tMap.put(pKey, routineNode);
					continue;
				}
				routineOrphans.addAll(pMap.get(pKey));
			}
			T routineRoot = resolveRoot(routineOrphans, forceAddRoot);
			rootNode = new TreeNode<>(nodeAccessor, routineRoot);
			// Registering the root under its own key replaces any node made for it above, so its
			// children attach to rootNode itself.
			tMap.put(nodeAccessor.getKey(routineRoot), rootNode);
			for (Map.Entry<E, List<T>> item : pMap.entrySet()) {
				TreeNode<T, V, E> t = tMap.get(item.getKey());
				if (t == null) {
					t = rootNode;
				}
				List<T> children = item.getValue();
				for (T child : children) {
					TreeNode<T, V, E> sub = tMap.get(nodeAccessor.getKey(child));
					if (sub == null) {
						sub = new TreeNode<>(nodeAccessor, child);
					}
					// Stops the root from being linked to itself. In the example, A sits in group
					// null, which falls back to rootNode, and A's key also maps to rootNode.
					if (t != sub)
						t.addChild(sub);
				}
			}
		}
		markDirty();
		rebuild();
		return this;
	}

	public List<TreeNode<T, V, E>> getNodes() {
		rebuild();
		return new ArrayList<>(nodes);
	}

	@SuppressWarnings("unchecked")
	@Deprecated
	private List<T> findRoots(Collection<T> items) {
		List<T> roots = new ArrayList<>();
		for (T parent : items) {
			boolean isChild = false;
			for (T child : items) {
				if (isParent(parent, child)) {
					isChild = true;
					break;
				}
			}
			if (!isChild) {
				roots.add(parent);
			}
		}
		return roots;
	}

	@SuppressWarnings("unchecked")
	@Deprecated
	private TreeNode<T, V, E> buildSubtree(Collection<T> items, T root) {
		final TreeNode<T, V, E> tNode = new TreeNode<>(nodeAccessor, root);
		for (T t : items) {
			if (isParent(t, root)) {
				tNode.addChild(buildSubtree(items, t));
			}
		}
		return tNode;
	}

	@SuppressWarnings("unchecked")
	public List<TreeNode<T, V, E>> nodesDeeperThan(int depth) {
		List<TreeNode<T, V, E>> morenodes = new ArrayList<>();
		rebuild();
		for (TreeNode<T, V, E> node : nodes) {
			// Strictly deeper.
			if (node.getDepth() > depth) {
				morenodes.add(node);
			}
		}
		return morenodes;
	}

	/**
	 * Marks the tree dirty, so getIds and nodesDeeperThan include the child after the next
	 * rebuild.
	 */
	public TreeNode<T, V, E> addChild(TreeNode<T, V, E> node, T item) {
		TreeNode<T, V, E> child = new TreeNode<>(nodeAccessor, item);
		node.addChild(child);
		markDirty();
		return child;
	}

	/**
	 * 从没有父节点的候选节点中解析出根节点数据；
	 * 有多个候选或强制添加根时，将它们挂到指定的根节点数据下
	 */
	@SuppressWarnings("unchecked")
	private T resolveRoot(List<T> roots, boolean forceAddRoot) {
		// There is no candidate when every parent key matches some item, for example two items
		// naming each other as parent.
		if (roots.isEmpty()) {
			throw new IllegalStateException("there is no root found in this tree.");
		}
		if (!forceAddRoot && roots.size() == 1) {
			return roots.get(0);
		} else {
			// Rewrites each candidate's parent key to rootValue's key. The linking still comes
			// from the groups made earlier, whose unknown keys fall back to the root.
			if (rootValue == null) {
				throw new IllegalStateException("there is more than one root found in this tree.");
			}
			// process other roots
			for (T r : roots) {
				nodeAccessor.setParentKey(r,nodeAccessor.getKey(rootValue));
			}
			return rootValue;
		}
	}

	@SuppressWarnings("unchecked")
	private boolean isParent(T parent, T child) {
		// True when the first item's parent key equals the second item's key, both null included.
		E pid = nodeAccessor.getParentKey(parent);
		E cid = nodeAccessor.getKey(child);
		return pid == cid || pid != null && pid.equals(cid);
	}

}
