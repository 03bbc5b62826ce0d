/*
 * StringTree gets a NodeAccessor over a small Item type and a function that takes a value's key
 * from its first array element. build links the items into one tree through their parent keys, and
 * attachValues hangs each value on the node whose key matches. getRootNode, getChild and the value
 * counts read the result back.
 */
package app.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** The device tree rule: flat items linked by parent key become one rooted tree, values hang by key. */
public class TreeTest {
  /**
   * parent is not final because setParentKey rewrites it when a root value is supplied.
   */
  static final class Item { final String id; String parent; Item(String id, String parent) { this.id = id; this.parent = parent; } }

  static final NodeAccessor<Item, String> ACCESSOR = new NodeAccessor<Item, String>() {
    public String getKey(Item t) { return t.id; }
    public void setParentKey(Item t, String key) { t.parent = key; }
    public String getParentKey(Item t) { return t.parent; }
  };

  @Test public void buildsOneRootAndAttachesValuesByKey() {
    Item park = new Item("park", null), east = new Item("east", "park"), gate = new Item("gate", "east");
    StringTree<Item, String[]> tree = new StringTree<>(ACCESSOR, v -> v[0]);
    // The items are given child first, so build must not depend on input order.
    tree.build(Arrays.asList(gate, east, park));
    TreeNode<Item, String[], String> root = tree.getRootNode();
    assertEquals("park", root.getData().id);
    assertEquals("gate", root.getChild(0).getChild(0).getData().id);
    // The third value's key names no item, yet the root's subtree count is 3, so that value is
    // kept under the root rather than dropped.
    tree.attachValues(Arrays.asList(new String[] {"gate", "cam1"}, new String[] {"gate", "cam2"}, new String[] {"nowhere", "cam3"}));
    assertEquals(2, root.getChild(0).getChild(0).getValueCount());
    assertEquals(3, root.countSubtreeValues());
  }

  @Test public void severalRootsNeedARootValue() {
    // The parents x and y name no item in the list, so both items count as roots.
    Item a = new Item("a", "x"), b = new Item("b", "y");
    StringTree<Item, String[]> tree = new StringTree<>(ACCESSOR, v -> v[0]);
    try { tree.build(Arrays.asList(a, b)); throw new AssertionError("built"); }
    catch (IllegalStateException expected) { assertTrue(expected.getMessage().contains("more than one root")); }
    Item top = new Item("top", null);
    // With a root value the two orphans become its children, and the accessor writes top into
    // their parent keys.
    tree.build(Arrays.asList(a, b), top);
    assertEquals("top", tree.getRootNode().getData().id);
    assertEquals(2, tree.getRootNode().childCount());
    assertEquals("top", a.parent);
  }
}
