/*
 * Callback that passes a selected genre's integer id to a listener.
 */
package ru.alrania.allradios.interfaces;

public interface GenresSendId {
    void sendGenresId(int Id);
}
