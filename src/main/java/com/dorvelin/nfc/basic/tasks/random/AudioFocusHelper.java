/*
 * Bridges system audio-focus callbacks to a MusicFocusable. requestFocus and abandonFocus register
 * or drop this object as the focus listener for the music stream, and onAudioFocusChange then
 * forwards each change to the focusable as a gain, or as a loss with a duck flag.
 */
package com.dorvelin.nfc.basic.tasks.random;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager mAM;
    private final MusicFocusable mFocusable;

    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    /** Solicita audio focus. Podrá captarse con la clase notificando cuando el foco se
     *  pierda
     * @return true si el foco fue concedido
     */
    public boolean requestFocus() {
        // True only when the result equals AUDIOFOCUS_REQUEST_GRANTED; any other result yields
        // false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
            mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /** Abandonar el audio focus.
     */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // With no focusable there is nobody to notify, so every focus change is dropped.
        if (this.mFocusable == null) {
            return;
        }

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                mFocusable.onLostAudioFocus(false);
                break;
            // A transient loss is reported the same way as a permanent one; only the can-duck case
            // passes true, and codes not listed here are ignored.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mFocusable.onLostAudioFocus(false);
                 break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mFocusable.onLostAudioFocus(true);
                break;
            }
    }
}
