package com.brirelin.html.tree.renderer;

import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.wizard.tree.AbstractTreeRenderer;
import com.brirelin.core.wizard.tree.GenericTreeNodeRenderer;

import java.util.Stack;

/**
 * The generic tree renderer uses renderers for rendering leaf or group nodes
 * of a tree
 * representation.
 *
 * @param <T> the generic type of the tree user obejct
 * @param <U> the generic type of the tree
 * @param <C> the concrete container type
 * @see GenericTreeNodeRenderer
 */
public class HTMLTreeRenderer<T, U, C> extends AbstractTreeRenderer<T, U> {

	/**
	 * the concrete container type
	 */
	private C _container;

	/**
	 * the stack of containers used for rendering
	 */
	private Stack<C> _currentContainerStack = new Stack<C>();

	/**
	 * the renderer for rendering leaf nodes
	 */
	private GenericTreeNodeRenderer<T, U, C> _treeLeafRenderer;

	/**
	 * the renderer for rendering group nodes
	 */
	private GenericTreeNodeRenderer<T, U, C> _treeGroupRenderer;

	/**
	 * whether to use rendering tree in a flat mode
	 */
	private boolean _renderFlat = true;

	/**
	 * returns the group renderer
	 *
	 * @return the group renderer
	 */
	public GenericTreeNodeRenderer<T, U, C> getTreeGroupRenderer() {
		return _treeGroupRenderer;
	}

	/**
	 * returns the leaf renderer
	 *
	 * @return the leaf renderer
	 */
	public GenericTreeNodeRenderer<T, U, C> getTreeLeafRenderer() {
		return _treeLeafRenderer;
	}

	/**
	 * set the group renderer
	 *
	 * @param treeGroupRenderer the groupRenderer to set
	 */
	public void setTreeGroupRenderer(GenericTreeNodeRenderer<T, U, C> treeGroupRenderer) {
		_treeGroupRenderer = treeGroupRenderer;
	}

	/**
	 * set the leaf renderer
	 *
	 * @param treeLeafRenderer the leafRenderer to set
	 */
	public void setTreeLeafRenderer(GenericTreeNodeRenderer<T, U, C> treeLeafRenderer) {
		_treeLeafRenderer = treeLeafRenderer;
	}

	/**
	 * creates GenericTreeRenderer for groups and leafes using the specified
	 * container implementation
	 *
	 * @param container the concrete container instance used for this rendering
	 *                  task
	 */
	public HTMLTreeRenderer(C container) {
		_container = container;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.brirelin.core.wizard.tree.AbstractTreeRenderer#render(com.brirelin.core.util.tree.GenericTreeNode,
	 *      boolean)
	 */
	public void render(GenericTreeNode<T, U> node, boolean in) {

		// Entering pushes one container per rendered group and leaving pops one, so the stack
		// depth follows the current group nesting.
		if (in) {
			C currContainer = null;
			// A leaf seen before any group gets a null container.
			if (_currentContainerStack.size() > 0) {
				currContainer = _currentContainerStack.peek();
			}

			if (node.isLeaf()) {
				// if we render in and current node is a leaf, then render the
				// leaf using the current container
				renderLeaf(node, currContainer, in);
			} else {
				doRenderGroup(node, in);
			}
		} else {
			// Leaves and rejected groups push nothing, so only exits of rendered groups pop.
			if (!node.isLeaf())
				doRenderGroup(node, in);
		}
	}

	/**
	 * renders a leaf node using the current container
	 *
	 * @param node          the node that should be rendered
	 * @param currContainer the current container object
	 * @param in
	 */
	protected void renderLeaf(GenericTreeNode<T, U> node, C currContainer, boolean in) {

		// With no leaf renderer the leaf is skipped, even though canRenderLeaf would return true.
		if (getTreeLeafRenderer() != null) {
			if (canRenderLeaf(node)) {
				getTreeLeafRenderer().render(currContainer, node, in);
			}
		}
	}

	/**
	 * decides if the leaf node can be rendered by the using the leaf renderer.
	 * returns true if no renderer is specified
	 *
	 * @param node the leaf node to be rendered
	 *
	 * @return true if the leaf could be rendered, false otherwise
	 */
	protected boolean canRenderLeaf(GenericTreeNode<T, U> node) {
		if (getTreeLeafRenderer() != null) {
			return getTreeLeafRenderer().doRender(node);
		}
		return true;
	}

	/**
	 * decides if the group node can be rendered by the using the group renderer.
	 * returns true if no renderer is specified
	 *
	 * @param node the group node to be rendered
	 *
	 * @return true if the group could be rendered, false otherwise
	 */
	protected boolean canRenderGroup(GenericTreeNode<T, U> node) {
		if (getTreeGroupRenderer() != null) {
			return getTreeGroupRenderer().doRender(node);
		}
		return true;
	}

	/**
	 * renders a group of nodes in the current container
	 *
	 * @param node
	 * @param in   true for a group enter operation, false for a group exit
	 *             operation
	 */
	protected void doRenderGroup(GenericTreeNode<T, U> node, boolean in) {
		// A group the renderer rejects pushes nothing on entry.
		if (canRenderGroup(node)) {
			if (in) {
				// if we render in and current node is a group, then create a
				// new container object and push it on the stack.
				// if we render out then finish any necessary operation
				if (node.isRoot()) {
					// push the root container object on the stack
					_currentContainerStack.push(_container);
				}

				C currContainer = _currentContainerStack.peek();

				// if renderFlat is enabled the all elements are inserted into the initial container
				if (isRenderFlat()){
					currContainer = _container;
				}
				C contImpl = renderGroup(currContainer, node, in);
				// May push null when no group renderer is set; the group's leaves then get a null
				// container.
				_currentContainerStack.push(contImpl);
			} else {
				_currentContainerStack.pop();
			}
		}
	}

	/**
	 * renders a group of nodes in the current container
	 *
	 * @param currContainer the current container object
	 * @param node
	 * @param in            passed on to the group renderer
	 *
	 * @return the concrete container object created for rendering the group's
	 *         children
	 */
	protected C renderGroup(C currContainer, GenericTreeNode<T, U> node, boolean in) {
		if (getTreeGroupRenderer() != null) {
			return getTreeGroupRenderer().render(currContainer, node, in);
		}
		// Null here becomes the container for this group's children.
		return null;
	}

	/**
	 * returns the top level container implementation object
	 *
	 * @return the container
	 */
	public C getContainer() {
		return _container;
	}

	/**
	 * will render the items in a flat mode where all items will be inserted into the same container (default is true)
	 * @param flat
	 */
	public void setRenderFlat(boolean flat){
		_renderFlat=flat;
	}

	/**
	 * returns whether the elements will be rendered in a flat mode
	 * @return true if the elements will be rendered in a flat mode
	 */
	public boolean isRenderFlat(){
		return _renderFlat;
	}
}
