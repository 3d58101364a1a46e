package com.dorvelin.nfc.basic.tasks.random;

/**
 * Interface para dar a conocer si la aplicación es capaz o no de reproducir música.
 * Actividades que pueden reproducir música deben implementar esta interfaz y captar
 * el audio focus usando {@link AudioFocusHelper}.
 */
public interface MusicFocusable {
    /** Notificación de ganar el audio focus  */
    public void onGainedAudioFocus();

    /** Notificación que perdió el audio focus */
    public void onLostAudioFocus(boolean canDuck);
}
