/*
 * Wraps the capture tree of one regex match and resolves named groups from its root, so lookups
 * search the whole match breadth-first and never return null.
 */
package org.bitbucket.galriria.regex;

import com.florianingerl.util.regex.CaptureTree;

import javax.annotation.Nonnull;

public final class Capture {
    private final Group root;

    Capture(CaptureTree tree) {
        root = new GroupImpl(tree.getRoot());
    }

    @Nonnull
    public Group group(String group) {
        return root.group(group);
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
