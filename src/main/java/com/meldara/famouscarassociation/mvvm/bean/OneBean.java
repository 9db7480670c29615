/*
 * Builds a first-level expandable node for the adapter library's node tree, returning whatever
 * child list it was constructed with.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class OneBean extends BaseExpandNode {

    private List<BaseNode> childNode;

    public OneBean(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        // Returns the same list that was passed to the constructor, so later changes to that list
        // are seen here; @Nullable allows constructing with null.
        return childNode;
    }
}
