package com.brirelin.swing.ui.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/**
 * This class provides Bubble Help as a singleton.
 */
public class BubbleHelpSingleton implements BubbleHelp {
    /**
     * The timer and tip are static, shared by all users of the single instance.
     */
    private static BubbleTimer timer = null;
    private static JToolTip bubbleTip = null;
    private Popup tipWindow;
    private Color _windowColor;
    private Point point = new Point();
    private String helpString = null;
    private int _delay = 2000;
    private WeakReference targetComponentRef;
    private volatile Runnable pendingShow;
    private static BubbleHelpSingleton _instance = null;

    private BubbleHelpSingleton(final String help, final int delay) {
        setHelpString(help);
        setDelay(delay);
    }

    /**
     * The first call creates the instance with an empty help string and a 2000 ms delay.
     */
    public static BubbleHelpSingleton getInstance() {
        if (_instance == null) {
            _instance = new BubbleHelpSingleton("", 2000);
        }

        return _instance;
    }

    public void defuse() {
        hideBubble();
        disarmBubble();
    }

    public synchronized void armBubble() {
        getTimer().arm(this, getDelay());
    }

    public synchronized void armBubble(final Point atPoint) {
        armBubble();
        // The coordinates are copied into the existing point, so later changes to atPoint do not
        // move the bubble.
        point.x = atPoint.x;
        point.y = atPoint.y;
    }

    public synchronized void armBubble(final Point atPoint, final Component newTarget) {
        // Held weakly, so a pending bubble does not keep the component alive; once it is
        // collected, showBubble shows nothing.
        targetComponentRef = new WeakReference(newTarget);
        armBubble();
        point.x = atPoint.x;
        point.y = atPoint.y;
    }

    public synchronized void armBubble(final int x, final int y, final Component newTarget) {
        targetComponentRef = new WeakReference(newTarget);
        armBubble();
        point.x = x;
        point.y = y;
    }

    public synchronized void armBubble(final int x, final int y) {
        armBubble();
        point.x = x;
        point.y = y;
    }

    synchronized void disarmBubble() {
        if (getTimer() != null) {
            getTimer().disarm();
        }
        pendingShow = null;
    }

    /**
     * Runs on the BubbleTimer thread, so the bubble is shown later on the Swing event thread,
     * unless it is defused first.
     */
    public void timeElapsed(BubbleTimer timer) {
        final Runnable show = new Runnable() {
            public void run() {
                if (pendingShow == this) {
                    pendingShow = null;
                    showBubble();
                }
            }
        };
        pendingShow = show;
        SwingUtilities.invokeLater(show);
    }

    /**
     * A JComponent target supplies its own tool tip text and a new tip; any other target gets a
     * plain new tip with the help string. Nothing is shown without a
     * live target or outside a window. The popup sits 10 pixels right of and below the armed
     * point.
     */
    void showBubble() {
        if (targetComponentRef != null && targetComponentRef.get() != null) {
            final Component aTargetComp = (Component) targetComponentRef.get();
            if (aTargetComp instanceof JComponent) {
                setHelpString(((JComponent) aTargetComp).getToolTipText());
                bubbleTip = ((JComponent) aTargetComp).createToolTip();
            } else {
                bubbleTip = new JToolTip();
            }
            bubbleTip.setTipText(getHelpString());
            final PopupFactory popupFactory = PopupFactory.getSharedInstance();
            final Window ancestorWindow = SwingUtilities.getWindowAncestor(aTargetComp);
            if (ancestorWindow == null) {
                return;
            }
            tipWindow = popupFactory.getPopup(ancestorWindow, bubbleTip, point.x + 10, point.y + 10);
            tipWindow.show();
        }
    }

    /**
     * Uninstalls the tip's UI and drops both references, so the next show builds a new tip.
     */
    public void hideBubble() {
        if (tipWindow != null) {
            tipWindow.hide();
        }
        tipWindow = null;
        if (bubbleTip != null) {
            bubbleTip.getUI().uninstallUI(bubbleTip);
        }
        bubbleTip = null;
    }

    public void setHelpString(String helpString) {
        this.helpString = helpString;
    }

    public String getHelpString() {
        return helpString;
    }

    public Color getWindowColor() {
        if (_windowColor == null) {
            _windowColor = new Color(240, 230, 120);
        }
        return _windowColor;
    }

    public void setWindowColor(Color windowColor) {
        this._windowColor = windowColor;
    }

    public void reset() {
        defuse();
    }

    /**
     * Sets an alternate Timer, that is used for checking for Bubble Help
     * situations.
     *
     * @param timer to be used for Bubble Help.
     */
    private static void setTimer(final BubbleTimer timer) {
        BubbleHelpSingleton.timer = timer;
    }

    /**
     * Gets the Timer used for Bubble Help.
     *
     * @return Timer BubbleTimer used currently.
     */
    private static BubbleTimer getTimer() {
        // The first call creates and starts the shared timer thread, which then waits until armed.
        if (timer == null) {
            setTimer(new BubbleTimer());
            timer.start();
        }
        return timer;
    }

    public void setDelay(final int _delay) {
        this._delay = _delay;
    }

    public int getDelay() {
        return _delay;
    }
}
