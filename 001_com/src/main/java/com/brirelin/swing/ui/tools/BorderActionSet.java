/*
 * Holds a normal and an inverse Swing action, the images a border draws for them, and a toggle
 * state that decides which action fires and which image shows. fireActualAction fires the action
 * or the inverse according to the toggle state and then flips it. getActionImageToBeDisplayed
 * picks the image from the enabled, toggled and will-toggle flags. setUIRange records where the
 * set is drawn, and isMouseInRange tests points against that area, mirroring the x position for
 * right-aligned sets. Firing only happens when both the set's own enabled flag and isActionEnabled
 * allow it.
 */
package com.brirelin.swing.ui.tools;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * A set of an action and its inverse action, together with the images
 * that a border displays for them.
 */
public class BorderActionSet {
    private String _name;
    private Action _inverseAction;
    private Action _action;
    private Image _actionImage;
    private Image _inverseActionImage;
    private Image _actionImageShadowed;
    private Image _inverseActionImageShadowed;
    /**
     * Drawn area of the set; getUIRange replaces null with an empty rectangle at 0,0 so callers
     * never see null.
     */
    private Rectangle _uiRange;
    private static final byte[] NULL_IMAGE_DEF = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Shared fallback icon whose image getActionImage substitutes when no action image was given.
     */
    private static final ImageIcon emptyIcon = new ImageIcon(NULL_IMAGE_DEF);
    public static final int _imageSpace = 3;
    private String _toolTipText;
    /**
     * False means the next fireActualAction fires the normal action; true means it fires the
     * inverse.
     */
    private boolean _toggled = false;
    private boolean _visible = true;
    private boolean _enabled = true;
    private boolean _actionEnabled = true;
    /**
     * When true and enabled, the shadowed images take priority in getActionImageToBeDisplayed.
     */
    private boolean _willToggle = false;
    public static final int ALIGNMENT_LEFT = 0;
    public static final int ALIGNMENT_RIGHT = 1;
    /**
     * Only ALIGNMENT_LEFT keeps the stored x; any other value makes isMouseInRange mirror x
     * against the root component's width.
     */
    private int _alignment = ALIGNMENT_LEFT;

    public BorderActionSet(final String name, final Action action, final Action inverseAction,
            final Image actionImage, final Image inverseActionImage, final Image actionImageShadowed,
            final Image inverseActionImageShadowed, final String toolTipText, final int alignment) {
        _name = name;
        _action = action;
        _inverseAction = inverseAction;
        _actionImage = actionImage;
        _inverseActionImage = inverseActionImage;
        _actionImageShadowed = actionImageShadowed;
        _inverseActionImageShadowed = inverseActionImageShadowed;
        setToolTipText(toolTipText);
        setAlignment(alignment);
    }

    Action getAction() {
        return _action;
    }

    Action getInverseAction() {
        return _inverseAction;
    }

    /**
     * The null check makes the fallback permanent: the empty image is stored in the field, so
     * later calls return it directly.
     */
    Image getActionImage() {
        if (_actionImage == null) {
            _actionImage = emptyIcon.getImage();
        }
        return _actionImage;
    }

    /**
     * With the set untoggled, fires the normal action; with it toggled, fires the inverse, or the
     * normal action if there is no inverse. A null action is skipped silently, but the toggle
     * still flips.
     */
    public void fireActualAction(final ActionEvent ae) {
        if (isEnabled() && isActionEnabled()) {
            if (!isToggled()) {
                if (getAction() != null) {
                    getAction().actionPerformed(ae);
                }
            } else {
                if (getInverseAction() != null) {
                    getInverseAction().actionPerformed(ae);
                } else {
                    if (getAction() != null) {
                        getAction().actionPerformed(ae);
                    }
                }
            }

            // Flipping after firing keeps the image from getActionImageToBeDisplayed in step with
            // the action that will fire next.
            setToggled(!isToggled());
        }
    }

    /**
     * Fires a specific action of the set.
     */
    public void fireAction(final ActionEvent ae, final boolean useInverse) {
        // Unlike fireActualAction, the caller picks the action, but the toggle state is still
        // flipped, so the shown image changes either way.
        if (isEnabled() && isActionEnabled()) {
            if (!useInverse) {
                if (getAction() != null) {
                    getAction().actionPerformed(ae);
                }
            } else {
                if (getInverseAction() != null) {
                    getInverseAction().actionPerformed(ae);
                } else {
                    if (getAction() != null) {
                        getAction().actionPerformed(ae);
                    }
                }
            }

            setToggled(!isToggled());
        }
    }

    /**
     * The position comes from the UI range and the size from the image currently displayed, so the
     * area follows state changes such as toggling.
     */
    Rectangle getPaintRectangle() {
        final int x = getUIRange().x;
        final int y = getUIRange().y;
        final int height = getActionImageToBeDisplayed().getHeight(null);
        final int width = getActionImageToBeDisplayed().getWidth(null);
        return new Rectangle(x, y, width, height);
    }

    /**
     * The shadowed images win only while enabled and willToggled is set: the inverse-shadowed
     * image when toggled and present, otherwise the shadowed action image if present. Otherwise
     * the normal or inverse image is chosen by the toggle state, and a missing inverse image falls
     * back to the action image.
     */
    Image getActionImageToBeDisplayed() {
        if (isEnabled() && isActionEnabled()) {
            if (willToggled()) {
                if (isToggled() && getInverseActionImageShadowed() != null) {
                    return getInverseActionImageShadowed();
                } else if (getActionImageShadowed() != null) {
                    return getActionImageShadowed();
                }
            }

            if (!isToggled()) {
                return getActionImage();
            } else {
                if (getInverseActionImage() != null) {
                    return getInverseActionImage();
                } else {
                    return getActionImage();
                }
            }
        } else if (!isEnabled()) {
            // A disabled set shows a disabled variant built from the action image, regardless of
            // the toggle state.
            return FunctionalTitleBorder.createDisabledIcon(new ImageIcon(getActionImage())).getImage();
        } else if (!isActionEnabled()) {
            return getActionImage();
        }
        return getActionImage();
    }

    Image getInverseActionImage() {
        return _inverseActionImage;
    }

    void setUIRange(final Rectangle uiRange) {
        _uiRange = uiRange;
    }

    Rectangle getUIRange() {
        if (_uiRange == null) {
            setUIRange(new Rectangle(0, 0, 0, 0));
        }
        return _uiRange;
    }

    /**
     * Left-aligned sets test the stored UI range as is. Right-aligned sets use the paint rectangle
     * with x measured from the right edge, for example root width 200 and x 20 give x = 200 - 20 -
     * 5 = 175.
     */
    public boolean isMouseInRange(final Point p, final Component rootComponent) {
        if (getAlignment() == ALIGNMENT_LEFT) {
            return getUIRange().contains(p);
        } else {
            Rectangle range = getPaintRectangle();
            final Rectangle rootCompRect = rootComponent.getBounds();
            range.x = rootCompRect.width - range.x - 5;
            if (range.contains(p)) {
                return true;
            } else {
                return false;
            }
        }
    }

    void setToggled(final boolean toggled) {
        _toggled = toggled;
    }

    void setWillToggled(final boolean willToggle) {
        _willToggle = willToggle;
    }

    boolean isToggled() {
        return _toggled;
    }

    boolean willToggled() {
        return _willToggle;
    }

    public void setAlignment(final int alignment) {
        _alignment = alignment;
    }

    public int getAlignment() {
        return _alignment;
    }

    public void setActionImageShadowed(final Image actionImageShadowed) {
        _actionImageShadowed = actionImageShadowed;
    }

    public String getToolTipText() {
        return _toolTipText;
    }

    public void setToolTipText(final String toolTipText) {
        // An empty tool tip is stored as null, so callers need only test for null.
        if (toolTipText != null && toolTipText.length() == 0) {
            _toolTipText = null;
        } else {
            _toolTipText = toolTipText;
        }
    }

    public Image getActionImageShadowed() {
        return _actionImageShadowed;
    }

    public void setInverseActionImageShadowed(final Image inverseActionImageShadowed) {
        _inverseActionImageShadowed = inverseActionImageShadowed;
    }

    public Image getInverseActionImageShadowed() {
        return _inverseActionImageShadowed;
    }

    protected void setName(final String name) {
        _name = name;
    }

    protected String getName() {
        return _name;
    }

    public void setVisible(final boolean visible) {
        _visible = visible;
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setEnabled(final boolean enabled) {
        _enabled = enabled;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setActionEnabled(final boolean enabled) {
        _actionEnabled = enabled;
    }

    public boolean isActionEnabled() {
        // The result is true only if the local flag is true and every present action reports
        // itself enabled; a null action does not disable the set.
        boolean enabled = _actionEnabled;
        if (getAction() != null) {
            enabled &= getAction().isEnabled();
        }
        if (getInverseAction() != null) {
            enabled &= getInverseAction().isEnabled();
        }
        return enabled;
    }
}
