/*
 * Callback that RadiosAdapter invokes with the id of a tapped station.
 */
package ru.alrania.allradios.interfaces;

public interface ItemSendId {
    void sendItemId(int Id);
}
