/*
 * Builds every node once in depth-first order and keeps the visible ones as the adapter's rows.
 * The constructor installs a click listener on the given ListView. The listener toggles a node
 * that has children, rebuilds the visible rows from the full list, refreshes the list, and then
 * calls the node click listener. Subclasses supply each row view, and getView indents it by level.
 */
package com.mivator.xznx.ui.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A list adapter showing a tree of annotated beans: a tap on a node with children opens or closes
 * it, and every tap goes to the node click listener.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(View v, Node node, int position);
	}

	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Every node, fixed after the constructor; the open flags live on the nodes themselves.
	 */
	protected List<Node> mAllNodes;
	/**
	 * Visible nodes only; adapter positions and click positions index this list.
	 */
	protected List<Node> mNodes;
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
		mNodes = TreeHelper.filterVisibleNodes(mAllNodes);
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = mNodes.get(position);
				expandOrCollapse(node);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(view, node, position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	private void expandOrCollapse(Node node) {
		if (!node.isLeaf()) {
			// Closing a node also closes every descendant, so reopening it shows only its direct
			// children.
			node.setExpand(!node.isExpand());
			mNodes = TreeHelper.filterVisibleNodes(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the visible list, so they shift when nodes open or close.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		// The setPadding call below replaces all four paddings of the subclass's view; a level-2
		// node gets 60 px on the left.
		convertView = getConvertView(node, position, convertView, parent);
		// Each level is indented one step further.
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
