/*
 * Stores groups and per-group child lists for an expandable list. Groups arrive as a whole
 * SparseArray through setGroups, while children are filed under a group position. getGroup reads
 * groups in index order, but child lookups use the position itself as the key. Children must
 * therefore be stored under 0 to getGroupCount()-1 to line up with their groups.
 */
package com.ixbevik.mms.adapter;

import android.util.SparseArray;

import java.util.ArrayList;

public abstract class BaseExpandableListAdapter<T, W> extends android.widget.BaseExpandableListAdapter {
    private SparseArray<T> groups = new SparseArray<T>();
    private SparseArray<ArrayList<W>> children = new SparseArray<ArrayList<W>>();

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<W> childObjects = getChildren(groupPosition);
        return childObjects != null ? childObjects.size() : 0;
    }

    /**
     * To replace old dataset with new dataset
     */
    public void setChildren(int groupPosition, ArrayList<W> childObjects) {
        // Negative positions are ignored. A null list is stored as empty, so getChildrenCount
        // reports 0.
        if (groupPosition >= 0) {
            if (childObjects == null) {
                childObjects = new ArrayList<>();
            }
            children.put(groupPosition,childObjects);
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify, so callers must call notifyDataSetChanged after adding.
     */
    protected void addChildren(int groupPosition, W object) {
        ArrayList<W> childObjects = children.get(groupPosition);
        if (childObjects == null) {
            childObjects = new ArrayList<>();
            children.put(groupPosition, childObjects);
        }
        childObjects.add(object);
    }


    protected void removeChild(int groupPosition, int childPosition) {
        ArrayList<W> childObjects = children.get(groupPosition);
        // The group must already have a child list. An out-of-range child position is ignored, and
        // no refresh is triggered.
        if (childPosition < childObjects.size()) {
            childObjects.remove(childPosition);
        }
    }

    /**
     * To replace old dataset with new dataset
     */
    public void setGroups(SparseArray<T> groupObjects) {
        if (groupObjects == null) {
            groupObjects = new SparseArray<>();
        }
        groups = groupObjects;
        notifyDataSetChanged();
    }

    @Override
    public T getGroup(int groupPosition) {
        // keyAt turns the position into the key at that index in ascending key order.
        return groups.get(groups.keyAt(groupPosition));
    }

    @Override
    public W getChild(int groupPosition, int childPosition) {
        ArrayList<W> childObjects = getChildren(groupPosition);
        return childObjects != null ? childObjects.get(childPosition) : null;
    }

    public ArrayList<W> getChildren(int groupPosition) {
        return children.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // For example, group 3 with child 2 gives 203; the ids stay distinct only while group
        // positions are below 100.
        return groupPosition + childPosition * 100;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
