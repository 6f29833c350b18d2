/*
 * Turns a data tree rooted at a Type into preview HTML inside one HtmlDiv and returns that markup.
 * serializePreviewHTML picks a path from the DOM's form-definition flag. The wizard path fills a
 * GenericTreeNode tree by letting the Type visit a tree builder. The XSD path collects the
 * selected visible children and prunes empty or non-serializable ones. Each tree is then rendered
 * by an HTMLTreeRenderer whose group renderer opens a titled two-column table and whose leaf
 * renderer appends label/value rows, working in the container the group renderer returned.
 */
package com.brirelin.html.preview;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.tree.CompactModifier;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.wizard.tree.GenericTreeNodeRenderer;
import com.brirelin.core.wizard.tree.WizardHTMLPreviewSerializationTreebuilder;
import com.brirelin.core.wizard.tree.XMLTypeTreeRenderer;
import com.brirelin.core.xui.NLS;
import com.brirelin.html.tree.renderer.HTMLTreeRenderer;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Builds a HTML preview representation for a HTML-DOM
 */
public class HTMLPreviewBuilder {

	/**
	 * The result is a new StringBuffer holding the whole div's serialized HTML, built by whichever
	 * branch the flag selects.
	 */
	public static StringBuffer serializePreviewHTML(Type base) {

		HtmlDiv container = new HtmlDiv();

		// Both branches write into the same container, so the returned markup holds only what the
		// chosen branch renders.
		if (base.getDOM().getResourceInfo().isUsingFormDefinition()) {
			// XUI driven case
			serializeWizardPreviewHTML(container, base);
		} else {
			// XSD case
			serializeXSDPreviewHTML(container, base);
		}

		return new StringBuffer(container.toString());
	}

	public static void serializeXSDPreviewHTML(HtmlDiv container, Type base) {

		GenericTreeNode<Type, Type> rootNode = new GenericTreeNode(base, null);

		// rootNode is reassigned, so the pruning and rendering below act on the returned tree, not
		// on the single-node wrapper built above.
		rootNode = DOMHelper.getAllSelectedVisStructureChilds(rootNode, false, null, false, null);

		// keep only serializable nodes that have content
		rootNode.manipulateStructure(new CompactModifier<Type, Type>() {

			// Returns false, as compact and canExpand do, so this modifier requests no compaction
			// or expansion and isRelevant is its only filter.
			public boolean compactParent(GenericTreeNode<Type, Type> modNode) {
				return false;
			}

			public boolean compact(GenericTreeNode<Type, Type> modNode) {
				return false;
			}

			public void expand(GenericTreeNode<Type, Type> modNode) {
			}

			@Override
			public boolean isRelevant(GenericTreeNode<Type, Type> modNode) {
				// A node stays only if its Type is serializable and has content; the cast requires
				// every Type in the tree to be an AbstractType.
				return modNode.getData().isSerializable()
						&& !((AbstractType) modNode.getData()).hasEmptyContent(true, true, true, true, true, true);
			}

			public boolean canExpand() {
				return false;
			}
		});

		HTMLTreeRenderer<Type, Type, HtmlContainerWidget> renderer = buildXSDFormTableRenderer(container);

		rootNode.render(renderer);
	}

	public static void serializeWizardPreviewHTML(HtmlDiv container, Type base) {

		// When the flag is false this method adds nothing and the container stays empty, which
		// matters when it is called directly.
		if (base.getDOM().getResourceInfo().isUsingFormDefinition()) {
			// XUI driven case
			WizardHTMLPreviewSerializationTreebuilder treeBuilder = new WizardHTMLPreviewSerializationTreebuilder();
			GenericTreeNode<Type, Visualizer> root = new GenericTreeNode<Type, Visualizer>();
			// The root is handed to the builder before visit, and the visit populates it as it
			// walks the Type.
			treeBuilder.setRootNode(root);

			base.visit(treeBuilder);

			HTMLTreeRenderer<Type, Visualizer, HtmlContainerWidget> renderer = buildWizardFormTableRenderer(container);
			renderer.setRenderFlat(false);

			root.render(renderer);

			// LAYOUT PREVIEW DEBUG CODE START
			StringWriter sw = new StringWriter();

			// Renders the same tree a second time as XML text and prints it to standard output;
			// the preview container is not touched.
			XMLTypeTreeRenderer renderer2 = new XMLTypeTreeRenderer(new PrintWriter(sw));

			root.render(renderer2);

			System.out.println(sw);

			// LAYOUT PREVIEW DEBUG CODE END
		}
	}

	/**
	 * Build Preview renderer for usage with configuration(form.xml)
	 * 
	 * @param container
	 * @return
	 */
	private static HTMLTreeRenderer<Type, Visualizer, HtmlContainerWidget> buildDivRenderer(HtmlDiv container) {

		HTMLTreeRenderer<Type, Visualizer, HtmlContainerWidget> renderer = new HTMLTreeRenderer<Type, Visualizer, HtmlContainerWidget>(
				container);

		renderer.setTreeGroupRenderer(new GenericTreeNodeRenderer<Type, Visualizer, HtmlContainerWidget>() {

			@Override
			public HtmlContainerWidget render(HtmlContainerWidget container, GenericTreeNode<Type, Visualizer> node,
					boolean serializedSlave) {

				// Slashes are stripped from the data's string form, so "a/b" becomes "ab". Null
				// data yields the literal "null".
				String name = node.getData() != null ? StringUtil.replace(node.getData().toString(), "/", "") : "null";

				HtmlDiv contImpl = new HtmlDiv(container);
				(new HtmlLabel(contImpl)).setText(name).setName(name);

				return contImpl;
			}

			@Override
			public boolean doRender(GenericTreeNode<Type, Visualizer> node) {
				return true;
			}
		});

		renderer.setTreeLeafRenderer(new GenericTreeNodeRenderer<Type, Visualizer, HtmlContainerWidget>() {

			@Override
			public HtmlContainerWidget render(HtmlContainerWidget container, GenericTreeNode<Type, Visualizer> node,
					boolean serializedSlave) {
				String name = node.getData() != null ? StringUtil.replace(node.getData().toString(), "/", "") : "null";

				// Because of the "null" fallback the name is never null here, so hasName is false
				// only when stripping leaves an empty string.
				boolean hasName = !StringUtil.isEmpty(name);
				HtmlLabel label = (new HtmlLabel(container));

				if (hasName) {
					label.setName(name);
				}

				// A user object's text takes precedence over the Type's value. With neither, the
				// label has no text.
				if (node.getUserObject() != null) {
					label.setText(node.getUserObject().toString());
				} else {
					Type nodeData = node.getData();

					if (nodeData != null) {
						label.setText(nodeData.getValue());
					}
				}

				return null;
			}

			@Override
			public boolean doRender(GenericTreeNode<Type, Visualizer> node) {
				return true;
			}
		});

		return renderer;
	}

	/**
	 * Build Preview renderer to build a XUI based table (form.xui)
	 * 
	 * @param container
	 * @return
	 */
	private static HTMLTreeRenderer<Type, Visualizer, HtmlContainerWidget> buildWizardFormTableRenderer(
			HtmlDiv container) {

		HTMLTreeRenderer<Type, Visualizer, HtmlContainerWidget> renderer = new HTMLTreeRenderer<Type, Visualizer, HtmlContainerWidget>(
				container);

		renderer.setTreeGroupRenderer(new GenericTreeNodeRenderer<Type, Visualizer, HtmlContainerWidget>() {

			@Override
			public HtmlContainerWidget render(HtmlContainerWidget container, GenericTreeNode<Type, Visualizer> node,
					boolean serializedSlave) {

				// A group without data returns the incoming container unchanged, so its children
				// render directly into the parent's table.
				if (node.getData() != null) {
					String title = TextTools.extractTextFromHTML(((AbstractType) node.getData()).getVisualName(
							NLS.NLS_UNDEFINED_RETURN_VALUE.nullValue, false));

					// Nested inside a parent table, the group takes a new row and uses its first
					// cell spanning both columns, so the subtable sits inside the parent.
					if (container instanceof HtmlTable) {
						HtmlTableRow row = ((HtmlTable) container).appendTableRow(false);
						int pos = 0;
						container = row.getTableCell(pos).setColSpan(2);
					}

					HtmlTable table = new HtmlTable(container, 1, 2);

					// The ID joins the prefix and the variable name, e.g. varName "street" gives
					// "PREV_IDstreet".
					table.setID("PREV_ID" + node.getData().getVarName());
					table.setClassAttribute("jax-preview-table alternative");
					table.setCellSpacing("0");
					HtmlTableRow heading = table.createTableHeading();
					// The title is the visual name with HTML stripped, placed in the heading's
					// first cell.
					heading.getTableCell(0).setText(title);

					return table;
				} else {
					return container;
				}
			}

			@Override
			public boolean doRender(GenericTreeNode<Type, Visualizer> node) {
				return true;
			}
		});

		renderer.setTreeLeafRenderer(new GenericTreeNodeRenderer<Type, Visualizer, HtmlContainerWidget>() {

			@Override
			public HtmlContainerWidget render(HtmlContainerWidget container, GenericTreeNode<Type, Visualizer> node,
					boolean serializedSlave) {

				Type nodeData = node.getData();
				String name = node.getData().getVisualName();

				// The cast relies on the group renderer having returned an HtmlTable for this
				// leaf's parent.
				HtmlTable table = (HtmlTable) container;
				HtmlTableRow row = table.appendTableRow(false);
				boolean hasName = !StringUtil.isEmpty(name);

				// Column 0 is a header-style label cell and column 1 holds the value, matching the
				// two columns of the group's table.
				HtmlTableCell labelCell = row.getTableCell(0);
				labelCell.useTHTag(true);

				HtmlTableCell valueCell = row.getTableCell(1);

				if (hasName) {
					labelCell.setName(name);
					labelCell.setText(name);
				}

				if (node.getUserObject() != null) {
					// the visualizer delivers ready rendered HTML
					valueCell.setAutoEscape(false);
					String visHTML = IntroSpectionHelper.callFunktion(node.getUserObject(), "getRenderedComponent").toString();
					valueCell.setText(visHTML);
				} else {
					if (nodeData != null) {
						// Without a visualizer the Type's display value is shown, unlike the XSD
						// leaf, which shows getValue.
						valueCell.setText(nodeData.getDisplayValue());
					}
				}

				return null;
			}

			@Override
			public boolean doRender(GenericTreeNode<Type, Visualizer> node) {
				return true;
			}
		});

		return renderer;
	}

	/**
	 * Build Preview renderer to build XSD based subtables.
	 * 
	 * @param container
	 * @return
	 */
	private static HTMLTreeRenderer<Type, Type, HtmlContainerWidget> buildXSDFormTableRenderer(HtmlDiv container) {

		HTMLTreeRenderer<Type, Type, HtmlContainerWidget> renderer = new HTMLTreeRenderer<Type, Type, HtmlContainerWidget>(
				container);

		renderer.setTreeGroupRenderer(new GenericTreeNodeRenderer<Type, Type, HtmlContainerWidget>() {

			@Override
			public HtmlContainerWidget render(HtmlContainerWidget container, GenericTreeNode<Type, Type> node,
					boolean serializedSlave) {

				String title = TextTools.extractTextFromHTML(((AbstractType) node.getData()).getVisualName(
						NLS.NLS_UNDEFINED_RETURN_VALUE.nullValue, false));

				// The group returns the holder div rather than the table, so leaves must locate
				// the table inside it.
				HtmlDiv contImpl = new HtmlDiv(container);
				contImpl.setClassAttribute("jax-preview-table-holder");

				HtmlTable table = new HtmlTable(contImpl, 1, 2);

				table.setClassAttribute("jax-preview-table alternative");
				table.setCellSpacing("0");
				HtmlTableRow heading = table.createTableHeading();
				heading.getTableCell(0).setText(title);

				return contImpl;
			}

			@Override
			public boolean doRender(GenericTreeNode<Type, Type> node) {
				return true;
			}
		});

		renderer.setTreeLeafRenderer(new GenericTreeNodeRenderer<Type, Type, HtmlContainerWidget>() {

			@Override
			public HtmlContainerWidget render(HtmlContainerWidget container, GenericTreeNode<Type, Type> node,
					boolean serializedSlave) {

				Type nodeData = node.getData();
				String name = node.getData().getVisualName();

				// List nodes produce no row; their children are handled as separate nodes.
				if (nodeData != null && nodeData.isList()) {
					return null;
				}

				// Finds the table that the group renderer placed inside the holder div passed here
				// as container.
				HtmlTable table = (HtmlTable) container.getChildByTagName("table");

				HtmlTableRow row = table.appendTableRow(false);
				boolean hasName = !StringUtil.isEmpty(name);

				HtmlTableCell labelCell = row.getTableCell(0);
				labelCell.useTHTag(true);

				HtmlTableCell valueCell = row.getTableCell(1);

				if (hasName) {
					labelCell.setName(name);
					labelCell.setText(name);
				}

				// Only a Visualizer user object replaces the value, through its toString.
				// Otherwise the Type's raw value is used.
				if (node.getUserObject() instanceof Visualizer) {
					valueCell.setText(node.getUserObject().toString());
				} else {
					if (nodeData != null) {
						valueCell.setText(nodeData.getValue());
					}
				}

				return null;
			}

			@Override
			public boolean doRender(GenericTreeNode<Type, Type> node) {
				return true;
			}
		});

		return renderer;
	}

}
