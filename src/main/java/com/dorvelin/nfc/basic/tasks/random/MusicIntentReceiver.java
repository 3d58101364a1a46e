/*
 * Turns two kinds of broadcast into commands for this app's playback service. An
 * audio-becoming-noisy broadcast always sends PAUSE, and a media-button broadcast is mapped key by
 * key to TOGGLE_PLAYBACK, PLAY, PAUSE, STOP, SKIP or REWIND. Each command is an intent restricted
 * to this package by setPackage.
 */
package com.dorvelin.nfc.basic.tasks.random;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

 // Receiver called to add keys to control music playback.
public class MusicIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The system sends this when audio output is about to become noisy, for example when a
        // wired headset is unplugged; playback is paused in response.
        if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // Pausar la música
            ctx.startService(new Intent("com.dorvelin.nfc.basic.tasks.random.action.PAUSE").setPackage(ctx.getPackageName()));
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // A single press delivers both a down and an up event; acting only on ACTION_DOWN
            // sends one command per press.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                // No hacer nada de lo contrario
                return;
            }
            // Keys not listed here fall through the switch and send nothing.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    ctx.startService(new Intent("com.dorvelin.nfc.basic.tasks.random.action.TOGGLE_PLAYBACK").setPackage(ctx.getPackageName()));
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    ctx.startService(new Intent("com.dorvelin.nfc.basic.tasks.random.action.PLAY").setPackage(ctx.getPackageName()));
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    ctx.startService(new Intent("com.dorvelin.nfc.basic.tasks.random.action.PAUSE").setPackage(ctx.getPackageName()));
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    ctx.startService(new Intent("com.dorvelin.nfc.basic.tasks.random.action.STOP").setPackage(ctx.getPackageName()));
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    ctx.startService(new Intent("com.dorvelin.nfc.basic.tasks.random.action.SKIP").setPackage(ctx.getPackageName()));
                    break;
                // Previous maps to REWIND and next maps to SKIP, matching the activity's rewind
                // and skip buttons.
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    ctx.startService(new Intent("com.dorvelin.nfc.basic.tasks.random.action.REWIND").setPackage(ctx.getPackageName()));
                    break;
            }
        }
    }
}
