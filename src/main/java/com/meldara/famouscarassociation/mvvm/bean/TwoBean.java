/*
 * Builds a leaf node for the adapter library's node tree; getChildNode always returns null, so the
 * node has no child list.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class TwoBean extends BaseNode {
    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
