package com.silverknight;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.AppVersion;
import unnamed.Clock2;
import unnamed.PacketHandler;

/** The MIDlet: it starts the game canvas and keeps the records on the phone. */
public class TemMidlet extends MIDlet
{
    public static TemMidlet instance;
    public static Displayable canvas;

    public TemMidlet()
    {
        instance = this;
    }

    protected void startApp()
    {
        // On a resume the canvas already exists, so it is only shown again; the game is started
        // only while there is no canvas.
        if (canvas == null)
            AppVersion.startGame();
        else
            Display.getDisplay(instance).setCurrent(canvas);
    }

    protected void pauseApp()
    {
    }

    /** The player's state and options are kept on the phone. */
    protected void destroyApp(boolean unconditional)
    {
        PacketHandler.saveState();
        PacketHandler.saveSettings();
    }

    /** Creates the game canvas, shows it and starts its loop on the server list. */
    public static void startGame()
    {
        Clock2 game = new Clock2();
        canvas = game;
        Display.getDisplay(instance).setCurrent(game);
        game.start();
    }

    /** Reads record id, or null when it was never written. */
    public static byte[] load(int id)
    {
        try {
            RecordStore store = RecordStore.openRecordStore("tem" + id, true);
            // Each store keeps its data as record 1; a store just created has no records and
            // answers null, as does any failure below.
            byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
