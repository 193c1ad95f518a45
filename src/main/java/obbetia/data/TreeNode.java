package obbetia.data;

import java.util.ArrayList;
import java.util.List;

/***
 * 树节点: 创建时挂到父节点的子节点列表中
 */
public class TreeNode<T> {
	private final List<TreeNode<T>> children = new ArrayList<TreeNode<T>>();
	private T data;

	/**
	 * A null parent makes a root; otherwise the node adds itself to the parent's children.
	 */
	public TreeNode(TreeNode<T> parent) {
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public void attachData(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public List<TreeNode<T>> getChildren() {
		// The live list, not a copy.
		return children;
	}
}
