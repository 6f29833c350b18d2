/*
 * Runs a background thread that, once armed, waits the given delay and then calls the target's
 * timeElapsed, unless it is disarmed or re-armed in between. run holds the thread's monitor
 * throughout and releases it only inside wait, so arm, disarm and setRunning take effect while the
 * thread is waiting. timeElapsed is called with that monitor still held.
 */
package com.brirelin.swing.ui.tools;

/**
 * Generic timer used for Bubble Help.
 */
class BubbleTimer extends Thread {
    BubbleHelp target;
    boolean armed = false;
    int delay = 10;
    boolean _running = true;

    BubbleTimer() {
        super("BubbleTimer");
    }

    public synchronized void run() {
        while (_running) {
            try {
                while (!armed) {
                    wait();
                }
                // An interrupt from arm while already armed lands here; the loop restarts with
                // armed still true and waits the new delay again, restarting the countdown.
                wait(delay);
                if (armed) {
                    target.timeElapsed(this);
                    armed = false;
                }
            } catch (InterruptedException x) {
            }
        }
    }

    public synchronized void arm(final BubbleHelp target, final int delay) {
        this.target = target;
        this.delay = delay;
        if (armed) {
            interrupt();
        } else {
            armed = true;
            notify();
        }
    }

    public synchronized void disarm() {
        if (armed) {
            armed = false;
            interrupt();
        }
    }

    public synchronized void setRunning(boolean running) {
        this._running = running;
        if (!running) {
            interrupt();
        }
    }
}
