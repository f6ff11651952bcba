/*
 * Adapts one capture tree node to Group and finds named groups by a breadth-first walk of that
 * node's subtree.
 */
package org.bitbucket.galriria.regex;

import com.florianingerl.util.regex.CaptureTreeNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

import javax.annotation.Nonnull;

final class GroupImpl implements Group {
    private final CaptureTreeNode node;

    GroupImpl(CaptureTreeNode node) {
        this.node = node;
    }

    @Override
    @Nonnull
    public String value() {
        // A node without a capture reads as empty text, so value() never returns null.
        return node.getCapture() != null ? node.getCapture().getValue() : "";
    }

    @Override
    @Nonnull
    public Group group(String group) {
        Iterator<Group> i = groups(group).iterator();
        // A missing name gives NO_GROUP instead of null, so chained lookups need no null checks.
        return i.hasNext() ? i.next() : NoGroup.NO_GROUP;
    }

    @Override
    @Nonnull
    public Iterable<Group> groups(String group) {
        List<Group> groups = new ArrayList<>();
        // The walk starts at this node itself, so asking a node named x for x returns that node
        // first. Every descendant is visited, not just direct children, so all nested groups of
        // the same name come back, outer levels before inner ones.
        Queue<CaptureTreeNode> queue = new ArrayDeque<>(Collections.singleton(node));
        while (!queue.isEmpty()) {
            CaptureTreeNode node = queue.remove();
            if (group.equals(node.getGroupName())) {
                groups.add(new GroupImpl(node));
            }
            queue.addAll(node.getChildren());
        }
        return groups;
    }

    @Override
    @Nonnull
    public String toString() {
        return node.toString();
    }
}
