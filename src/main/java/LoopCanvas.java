/*
 * Base game canvas whose game thread runs update, then hands drawing to the UI thread and waits
 * for it, once per frame. The repaintPending flag and serviceRepaints carry each frame across the
 * two threads. UI-thread key events are stored under keyLock in the static lastKeyCode and
 * keyState for update to poll. MIDI chunks become players, and a separate AudioThread polls
 * queuedTrack, which playTrack and setTitleMusic set, to swap the playing player.
 * createPlayers(Object) has to run before a track is queued, because AudioThread indexes the
 * players array.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

/**
 * The constructor only creates gameThread; run is reached once something starts that thread, and
 * it first waits for the canvas to be shown.
 */
public abstract class LoopCanvas extends GameCanvas implements Runnable, CommandListener {
    
    /**
     * deltaTimeMillis is at least minFrameTime except that it is capped at 333; for example, a
     * 1000 ms stall arrives as 333.
     */
    public abstract void update(int deltaTimeMillis);
    /**
     * firstFrame is true when the canvas was hidden at the previous paint or was marked hidden
     * since, so the whole screen can be redrawn.
     */
    public abstract void render(Graphics g, boolean firstFrame);
    
    // called on key press and release; does nothing by default
    public void onKey(boolean pressed, int keyCode) {}
    
    public long lastTime = -1L;
    
    public int frameTicks = 0;
    
    /**
     * It is never notified; the wait loop in paintInCanvasThread uses it only for 1 ms timed
     * waits.
     */
    private static final Object repaintLock = new Object();
    
    /**
     *
     * Makes this canvas current and waits until it is shown.
     */
    public final void showAndWait() {
        // setCurrent is asked for again every 32 ms, because the switch takes effect
        // asynchronously.
        do {
            Display.getDisplay(midlet).setCurrent(this);
            Ms.sleep(32);
        } while (!isShown());
    }
    
    /**
     * The game thread sets it before requesting a repaint, and paint clears it, so
     * system-initiated paints that arrive while it is false draw nothing.
     */
    private boolean repaintPending = false;
    
    /**
     *
     * @param midlet the MIDlet that is creating the instance
     */
    public LoopCanvas(MIDlet midlet) {
        // Passing false keeps key events flowing to keyPressed and keyReleased.
        super(false);
        
        setFullScreenMode(true);
        
        // It is static, so the latest canvas constructed replaces the MIDlet used by every static
        // method.
        LoopCanvas.midlet = midlet;
        
        gameThread = new Thread(this);
    }
    
    public static boolean musicOn = true;
    
    public static boolean vibraOn = true;
    
    /**
     * -1 means nothing is queued; the audio thread consumes the value.
     */
    public static int queuedTrack = -1;
    
    public static byte[][] trackData;
    
    public static final void vibrate(boolean go, int mSec) {
        if (vibraOn) {
            // A duration of 0 stops vibration, which is what go == false or a non-positive mSec
            // gives.
            Display.getDisplay(midlet).vibrate(go && mSec > 0 ? mSec : 0);
        }
    }
    
    public static final void setTitleMusic(boolean go) {
        if (go) {
            if (musicOn) {
                // track 0 is the looping one
                queuedTrack = 0;
                return;
            }
        } else {
            stopAudio(false);
        }
    }
    
    public static final void playTrack(int i) {
        if (musicOn) { // queue the track only if music should be played
            queuedTrack = i;
        }
    }
    
    /**
     * Each chunk read from the path becomes one player slot, so three chunks give a players array
     * of length 3; the audio thread is started here, so call this once.
     */
    public static final void createPlayers(Object path) {
        trackData = Ms.readChunks((String) path);
        players = new Player[trackData.length];
        createPlayers();
        
        new Thread(new AudioThread()).start();
    }
    
    /**
     * Slots are filled from last to first, and only empty ones; a slot whose creation throws stays
     * null and is retried on the next call, which the audio thread makes every loop.
     */
    public static final void createPlayers() {
        int i = trackData.length;
        while (--i >= 0) {
            try {
                if (players[i] == null) {
                    players[i] = Manager.createPlayer(new ByteArrayInputStream(trackData[i]), "audio/midi");
                    players[i].realize();
                }
            } catch (Exception ex) {
            }
        }
    }
    
    public static final void stopAudio(boolean exiting) {
        try {
            queuedTrack = -1;
            if (playingPlayer != null) {
                playingPlayer.close();
                playingPlayer = null;
            }
        } catch (Exception ex) {
        }
        if (exiting) {
            // The audio loop then ends and closes every remaining player.
            audioThreadOn = false;
        }
    }
    
    public final synchronized void paint(Graphics g) { 
        if (!repaintPending) {
            return;
        }
        
        SpriteSheet.setClipRect(g, 0, 0, 176, 204, true);
        // The stored flag swaps with the current visibility, so render sees whether the previous
        // paint happened while hidden.
        boolean oldWasHidden = wasHidden;
        wasHidden = !isShown();
        render(g, oldWasHidden);
        SpriteSheet.storeClip(null);
        repaintPending = false;
    }
    
    public final void run() {
        showAndWait();
        lastTime = System.currentTimeMillis();
        
        // ************************GAME LOOP *********************
        while (running) {
            System.gc();
            
            if (!isShown()) {
                // wait until the canvas is shown again
                do {
                    Ms.sleep(16);
                } while (!isShown());
                
                // The next render then gets firstFrame true, and resetting lastTime keeps the
                // hidden period out of dt.
                markHidden();
                lastTime = System.currentTimeMillis();
            }
            
            // canvas is showing
            // produce frames at the right time
            long timeNow;
            int dt;
            // frame regulation loop!
            while ((dt = (int) ((timeNow = System.currentTimeMillis()) - lastTime)) < minFrameTime) {
                // This polls in 1 ms sleeps; with minFrameTime 40 and 25 ms elapsed, it loops for
                // about another 15 ms.
                Ms.sleep(1);
            }
            
            // clamp long pauses to a single step
            if (dt > 333) {
                dt = 333;
            }
            
            frameTicks += dt;
            lastTime = timeNow;
            
            update(dt);
            
            paintInCanvasThread();
        }
        
        // The loop runs until running is set false, and then ends the MIDlet.
        midlet.notifyDestroyed();
    }
    
    public final void paintInCanvasThread() {
        
        // two passes: the first requests a repaint, the second waits for it
        int c = 2;
        // c is 1 on the first pass, which waits for any earlier repaint and requests a new one,
        // and 0 on the second pass, which only waits, so one rendered frame is finished before
        // this returns.
        while (--c >= 0) {
            serviceRepaints();
            
            // wait for the pending repaint
            synchronized (repaintLock) {
                while (repaintPending) {
                    // No paint arrives while the canvas is hidden, so the loop keeps polling and
                    // marks the canvas hidden until it shows again.
                    if (!isShown()) {
                        markHidden();
                    }
                    
                    try {
                        repaintLock.wait(1);
                    } catch (InterruptedException ex) {
                    }
                }
            }
            
            serviceRepaints();
            
            if (c > 0) {
                // a released key is cleared once it has been rendered
                if (keyState == 2) {
                    keyState = 0;
                }
                
                repaintPending = true;
                repaint();
            }
        }
    }
    
    public final void markHidden() {
        wasHidden = true;
    }
    
    public final void keyPressed(int keyCode) {
        synchronized (keyLock) {
            int abs;
            // these codes are used without their sign
            if ((abs = Math.abs(keyCode)) == 1 || abs == 2 || abs == 5 || abs == 6 || abs == 20 || abs == 21 || abs == 22
                    || abs == 10 || abs == 0) {
                keyCode = abs;
            }
            onKey(true, keyCode);
            lastKeyCode = keyCode;
            keyState = 1;
        }
    }
    
    public final void keyReleased(int keyCode) {
        synchronized (keyLock) {
            // Release codes are not normalized and do not change lastKeyCode.
            onKey(false, keyCode);
            keyState = 2;
        }
    }
    
    public static final Object keyLock = new Object();
    
    public final void commandAction(Command c, Displayable d) {
    }
    
    public static Player playingPlayer;
    
    public static MIDlet midlet;
    
    public boolean wasHidden = true;
    
    public boolean running = true;
    
    public static int lastKeyCode;
    
    // 0: none, 1: pressed, 2: released
    public static byte keyState;
    
    public final Thread gameThread;
    
    public boolean paused;
    
    /**
     *
     * @return true if a key event is pending for the given key code
     */
    public final boolean isKeyDown(int keyCode) {
        // It is true while pressed or released-but-not-yet-cleared; the constant matches whatever
        // key was last pressed.
        return keyState != 0
                && (-1397969748 == keyCode || keyCode == lastKeyCode);
    }
    
    // minimum milliseconds per frame
    public int minFrameTime = 0;
    
    public static Player[] players;
    
    public static boolean audioThreadOn = true;
    
    public static final class AudioThread implements Runnable, PlayerListener {
        
        public AudioThread() {
        }
        
        public final void run() {
            int track;
            while (audioThreadOn) {
                
                // the queued track is read once, as the game thread may change it meanwhile
                if ((track = queuedTrack) >= 0) {
                    synchronized (this) {
                        // A null slot, left empty by a failed creation or by an earlier take,
                        // drops the request.
                        if (players[track] != null) {
                            try {
                                // close current
                                if (playingPlayer != null) {
                                    playingPlayer.close();
                                    playingPlayer = null;
                                }
                                
                                // take the queued player; it is recreated later
                                playingPlayer = players[track];
                                players[track] = null;
                                
                                playingPlayer.prefetch();
                                // Track 0 loops without end; other tracks get a listener that
                                // closes them at end of media.
                                if (track == 0) {
                                    playingPlayer.setLoopCount(-1);
                                } else {
                                    playingPlayer.addPlayerListener(this);
                                }
                                
                                playingPlayer.start();
                            } catch (Exception ex) {
                            }
                        }
                        // The queue is cleared whether or not start succeeded.
                        queuedTrack = -1;
                    }
                }
                
                Ms.sleep(16);
                
                // This rebuilds the player that was just taken, so the same track can be queued
                // again.
                createPlayers();
            }
            
            // close all
            int i = trackData.length;
            while (--i >= 0) {
                if (players[i] != null) {
                    players[i].close();
                }
            }
            players = null;
            playingPlayer = null;
        }
        
        public final void playerUpdate(Player player, String event, Object eventData) {
            if (event.equals("endOfMedia")) {
                // It closes the player only if it is still the current one, so a track that has
                // already been replaced is not touched.
                if (playingPlayer == player) {
                    playingPlayer.close();
                    playingPlayer = null;
                }
            }
        }
    }
    
}
