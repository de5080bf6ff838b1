package com.micazook.skyconquerors;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.MainMenuCanvas;
import unnamed.SplashScreen;

public class FlySimMIDlet extends MIDlet {
    public static MainMenuCanvas mainMenu = null;
    public MissionInfo missionInfo = null;
    private GameCanvas game;

    /**
     * The phone calls startApp again after a pause, so the screens are made on the first call only.
     */
    protected void startApp() {
        if(missionInfo == null) {
            missionInfo = new MissionInfo();
            mainMenu = new MainMenuCanvas(this);
            game = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(new SplashScreen(this));
        }
    }

    public void showGame() {
        Display.getDisplay(this).setCurrent(game);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
