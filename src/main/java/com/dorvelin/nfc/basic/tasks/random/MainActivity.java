/*
 * Screen with five playback buttons that turns each click, and each play/pause hardware key, into
 * an action intent sent to a service inside this package. It also swaps button backgrounds so the
 * last command looks pressed. onCreate finds the views, starts a looping icon animation and
 * registers the activity as the click listener. onClick first updates the icons through
 * cambiar_iconos and then starts the service with the matching action.
 */
package com.dorvelin.nfc.basic.tasks.random;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvelin.nfc.basic.R;

import org.holoeverywhere.app.Activity;

public class MainActivity extends Activity implements View.OnClickListener {
	   
	// Objetos interfaz
		private Button mPlayButton;
		private Button mPauseButton;
		private Button mSkipButton;
		private Button mRewindButton;
		private Button mStopButton;
		
		/**
		 * Target of the two chained animations set up in onCreate.
		 */
		private ImageView music_icon;
	   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.random);

        // View references
        
        mPlayButton = (Button) findViewById(R.id.playbutton);
		mPauseButton = (Button) findViewById(R.id.pausebutton);
		mSkipButton = (Button) findViewById(R.id.skipbutton);
		mRewindButton = (Button) findViewById(R.id.rewindbutton);
		mStopButton = (Button) findViewById(R.id.stopbutton);
		
		music_icon = (ImageView)findViewById(R.id.music_icon);
		// The two animations chain in a loop: when animacion ends, its listener starts animacion2,
		// and when animacion2 ends, its listener starts animacion again, so the icon keeps
		// alternating between them.
		final Animation animacion = AnimationUtils.loadAnimation(this, R.anim.splash2);
		music_icon.startAnimation(animacion);
		// Loaded before the listeners are set because both anonymous listeners capture these final
		// locals.
		final Animation animacion2 = AnimationUtils.loadAnimation(this, R.anim.splash);
		animacion.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				music_icon.startAnimation(animacion2);
				
			}
		});
		
		animacion2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
		music_icon.startAnimation(animacion);
				
			}
		});

        // Establecer el botón escuchas de onClick
		mPlayButton.setOnClickListener(this);
		// All five buttons share this activity as their listener, so onClick tells them apart by
		// comparing references.
		mPauseButton.setOnClickListener(this);
		mSkipButton.setOnClickListener(this);
		mRewindButton.setOnClickListener(this);
		mStopButton.setOnClickListener(this);
    }

    // Botones de la interfaz
    public void onClick(View target) {
        // Enviar la orden adecuada al servicio
    	cambiar_iconos(target);
        // setPackage limits each intent to components of this app; the action string alone selects
        // the command sent to the service.
        if (target == mPlayButton) {
            startService(new Intent("com.dorvelin.nfc.basic.tasks.random.action.PLAY").setPackage(getPackageName()));  	
        }
        else if (target == mPauseButton)
            startService(new Intent("com.dorvelin.nfc.basic.tasks.random.action.PAUSE").setPackage(getPackageName()));
        else if (target == mSkipButton)
            startService(new Intent("com.dorvelin.nfc.basic.tasks.random.action.SKIP").setPackage(getPackageName()));
        else if (target == mRewindButton)
            startService(new Intent("com.dorvelin.nfc.basic.tasks.random.action.REWIND").setPackage(getPackageName()));
        else if (target == mStopButton)
            startService(new Intent("com.dorvelin.nfc.basic.tasks.random.action.STOP").setPackage(getPackageName()));
        
    }
    
    
    /**
     * Only the play, pause and stop backgrounds are changed; the skip and rewind buttons keep
     * their look and instead show play as pressed, just as a play click does.
     */
    private void cambiar_iconos(View target) {
    	 if (target == mPlayButton){
         	
         	mPlayButton.setBackgroundResource(R.drawable.play_pressed);
         	mPauseButton.setBackgroundResource(R.drawable.pause);
         	mStopButton.setBackgroundResource(R.drawable.stop);
         	
         }
         else if (target == mPauseButton){
         	
         	mPlayButton.setBackgroundResource(R.drawable.play);
         	mPauseButton.setBackgroundResource(R.drawable.pause_pressed);
         	mStopButton.setBackgroundResource(R.drawable.stop);
         }
         else if (target == mSkipButton){
         	
         	mPauseButton.setBackgroundResource(R.drawable.pause);
         	mStopButton.setBackgroundResource(R.drawable.stop);
         	mPlayButton.setBackgroundResource(R.drawable.play_pressed);
         	
         }
         else if (target == mRewindButton){
         	
         	mPlayButton.setBackgroundResource(R.drawable.play_pressed);
         	mPauseButton.setBackgroundResource(R.drawable.pause);
         	mStopButton.setBackgroundResource(R.drawable.stop);
         }
         else if (target == mStopButton){
            
         	mPlayButton.setBackgroundResource(R.drawable.play);
         	mPauseButton.setBackgroundResource(R.drawable.pause);
         	mStopButton.setBackgroundResource(R.drawable.stop_pressed);
         	
         }
    	
	}

	// Añadir botones multimedia para el control de la reproducción
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as true so the handled media keys report the event as consumed; every other key
        // takes whatever the superclass returns.
        boolean eventConsumed = true;
        switch (keyCode) {
            // Play/pause and the headset hook both send the single TOGGLE_PLAYBACK action rather
            // than a fixed play or pause.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                startService(new Intent("com.dorvelin.nfc.basic.tasks.random.action.TOGGLE_PLAYBACK").setPackage(getPackageName()));
                break;
            default:
                eventConsumed = super.onKeyDown(keyCode, event);
        }
        return eventConsumed;
    }
}
