/*
 * Groups the intent action strings sent to PlayerService, including the start- and stop-foreground
 * actions, together with the int constant PLAYER_SERVICE_ID under NOTIFICATION_ID.
 */
package ru.alrania.allradios;

public class PlayerConstants {

    public interface ACTION {
        String MAIN_ACTION = "ru.alrania.allradios.action.main";
        String STARTFOREGROUND_ACTION = "ru.alrania.allradios.action.startforeground";
        String STOPFOREGROUND_ACTION = "ru.alrania.allradios.action.stopforeground";
        String STOP_ACTION = "ru.alrania.allradios.action.stop";
    }

    public interface NOTIFICATION_ID {
        int PLAYER_SERVICE_ID = 101;
    }

}
