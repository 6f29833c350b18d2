package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.wrapper.JAXJButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the views that show the model page by page: a content panel with the selected page
 * and a navigation panel with the previous and next buttons and the page number. Subclasses
 * draw a page and give the number of pages.
 */
public abstract class AbstractPagingView extends AbstractCompositeView {

    protected int _selectedPageIndex = 0;
    protected JAXJButton _nextButton;
    protected JAXJButton _previousButton;
    protected JPanel _pageContentPanel;
    private JLabel _pageLabel;
    private Hashtable _cachedPages;

    public AbstractPagingView() {
        super();
    }

    /**
     * @return the number of pages
     */
    protected abstract int getTotalPageSize();

    /**
     * Shows the page _selectedPageIndex in the content panel.
     *
     * @return true if the page was drawn for the first time
     */
    protected abstract boolean drawPage();

    /**
     * @return the built pages, by page key
     */
    protected Hashtable getCachedPages() {
        if (_cachedPages == null) {
            _cachedPages = new Hashtable();
        }
        return _cachedPages;
    }

    protected void defaultBuild() {
        setName("mainVisualizerPanel");
        setLayout(new BorderLayout());
        _pageContentPanel = new JPanel(new BorderLayout());
        _pageContentPanel.setName("pageContentPanel");

        JPanel navigationPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        navigationPanel.setName("pagingNavigationPanel");
        _previousButton = new JAXJButton(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_previous", "< Previous"));
        _nextButton = new JAXJButton(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_next", "Next >"));
        _previousButton.addActionListener(this);
        _nextButton.addActionListener(this);
        _pageLabel = new JLabel();
        navigationPanel.add(_pageLabel);
        navigationPanel.add(_previousButton);
        navigationPanel.add(_nextButton);

        add(getCaptionPanel(_pageContentPanel), BorderLayout.CENTER);
        add(navigationPanel, BorderLayout.SOUTH);

        _selectedPageIndex = 0;
        if (getTotalPageSize() > 0) {
            drawPage();
        } else {
            _nextButton.setEnabled(false);
            _previousButton.setEnabled(false);
        }
    }

    /**
     * Shows the number of the selected page.
     */
    protected void updatePagingNavigationPanel() {
        if (_pageLabel != null) {
            _pageLabel.setText((_selectedPageIndex + 1) + " / " + getTotalPageSize());
        }
        revalidate();
    }

    public void setRequired(boolean required) {
    }

    public void release() {
        if (_nextButton != null) {
            _nextButton.removeActionListener(this);
            _previousButton.removeActionListener(this);
        }
        _nextButton = null;
        _previousButton = null;
        _pageContentPanel = null;
        _cachedPages = null;
        super.release();
    }
}
