package com.lanvelix.cyberpay.ui.widget.adapter;

import android.util.SparseIntArray;
import android.widget.BaseExpandableListAdapter;

import com.lanvelix.cyberpay.ui.widget.pull.view.GroupView;

/**
 * 在自定义拖拽GroupAdapter时继承此类
 */
public abstract class BaseGroupAdapter extends BaseExpandableListAdapter implements DragCallback {
	protected GroupView groupView;
	/**
	 * Maps a group position to the value recorded by setHeaderGroupState. Groups with no entry read as 0.
	 */
	protected SparseIntArray states;

	public BaseGroupAdapter(GroupView groupView) {
		this.groupView = groupView;
		states = new SparseIntArray();
	}

	@Override
	public final int getHeaderGroupState(int groupPosition) {
		return this.states.get(groupPosition, 0);
	}

	@Override
	public final int getHeaderState(int groupPosition, int childPosition) {
		// The offset is 2 for a group's last child and 1 for other children or an expanded header.
		// It is 0 for a collapsed header, or when both positions are -1.
		int offset = 0;
		int childCount = getChildrenCount(groupPosition) - 1;
		// -1 marks a missing group or child position
		if (!(groupPosition == -1 && childPosition == -1)) {
			if (childPosition == childCount) {
				offset = 2;
			} else if (childPosition != -1 || groupView.isGroupExpanded(groupPosition)) {
				offset = 1;
			}
		}
		return offset;
	}

	@Override
	public final void setHeaderGroupState(int to, int from) {
		this.states.put(to, from);
	}

}
