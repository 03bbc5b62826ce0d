/*
 * Group tree over Group2 nodes with Camera2 values, built on StringTree with string keys. The
 * accessor links each group to its parent through its id and parentId, and the extractor files
 * each camera under its groupId. build always supplies a fresh root group before handing the nodes
 * to StringTree.
 */
package com.belvilor.smartpark.device;

import app.tree.KeyExtractor;
import app.tree.NodeAccessor;
import app.tree.StringTree;
import app.tree.Tree;

import com.belvilor.towerlibrary.protocol.management.Camera2;
import com.belvilor.towerlibrary.protocol.management.Group2;

import java.util.Collection;

public class DeviceTreeCache extends StringTree<com.belvilor.towerlibrary.protocol.management.Group2, com.belvilor.towerlibrary.protocol.management.Camera2> {

    public DeviceTreeCache() {
        super(new NodeAccessor<Group2, String>() {
            @Override
            public String getKey(Group2 node) {
                return node.getId();
            }

            @Override
            public String getParentKey(Group2 node) {
                return node.getParentId();
            }

            @Override
            public void setParentKey(Group2 node, String parentKey) {
                // Writes straight into the Group2, which is the same object DeviceManager holds in
                // its node list.
                node.setParentId(parentKey);
            }
        }, new KeyExtractor<Camera2, String>() {
            @Override
            public String getKey(Camera2 value) {
                return value.getGroupId();
            }
        });
    }

    @Override
    public Tree build(Collection<Group2> nodes) {
        // A new root is created on every call, including build(null) from DeviceManager.clear, so
        // no root object is shared between builds.
        Group2 rootNode = new Group2();
        rootNode.setId("group_root_id");

        return super.build(nodes, rootNode, true);
    }

    /** The root of the group tree. */
    public app.tree.TreeNode<Group2, Camera2, String> getRootBranch() {
        return getRootNode();
    }
}
