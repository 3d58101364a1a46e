package com.dorvelin.nfc.basic.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvelin.nfc.basic.R;

/**
 * SplashScreen Activity
 */
public class SplashScreen extends Activity {

    // private Handlers para realizar postDelayed
    private Handler mHandler;
    /**
     * A second handler posts the early fade-out so each posted runnable can be removed separately
     * in onDestroy.
     */
    private Handler mHandler2;

    //private ImagenViews para los botones deslizables
    private ImageView loading2;
    private ImageView loading3;
    private ImageView loading4;
    private ImageView loading5;
    private ImageView loading6;
    private ImageView loading7;

    private Runnable runnable;
    private Runnable runnable2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Quitar la Barra de Titulo
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Se crean los Handlers
        mHandler = new Handler();
        mHandler2 = new Handler();


        //Seteo del layout , layout del splash screen
        setContentView(R.layout.splash);

        //Asignar imagen a ImagenView
        loading2 = (ImageView) findViewById(R.id.image_splash2);

        //Asignar animacion al ImagenView
        Animation animacion2 = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
        loading2.startAnimation(animacion2);


        //Realizar el mismo proceso para cada botón slider
        //Asignar imagen a ImagenView
        loading3 = (ImageView) findViewById(R.id.image_splash3);
        //Asignar animacion al ImagenView
        Animation animacion3 = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
        //Se le asigna un tiempo de delay para que salga despues que el anterior
        animacion3.setStartOffset(275);
        loading3.startAnimation(animacion3);


        loading4 = (ImageView) findViewById(R.id.image_splash4);
        Animation animacion4 = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
        animacion4.setStartOffset(550);
        loading4.startAnimation(animacion4);


        loading5 = (ImageView) findViewById(R.id.image_splash5);
        Animation animacion5 = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
        animacion5.setStartOffset(825);
        loading5.startAnimation(animacion5);


        loading6 = (ImageView) findViewById(R.id.image_splash6);
        Animation animacion6 = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
        animacion6.setStartOffset(1100);
        loading6.startAnimation(animacion6);


        loading7 = (ImageView) findViewById(R.id.image_splash7);
        Animation animacion7 = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
        animacion7.setStartOffset(1375);
        loading7.startAnimation(animacion7);

        //Asignar imagen a ImagenView
        ImageView loading = (ImageView) findViewById(R.id.image_splash);

        //Asignar animacion al ImagenView
        Animation animacion = AnimationUtils.loadAnimation(this, R.anim.splash2);
        //Se le asigna un tiempo de delay para que salga despues que el anterior
        animacion.setStartOffset(1550);

        loading.startAnimation(animacion);

        runnable2 = new Runnable() {
            @Override
            public void run() {
                { //Realizar el mismo proceso para cada botón slider
                    //Asignar animacion al ImagenView
                    final Animation animacion2 = AnimationUtils.loadAnimation(SplashScreen.this, R.anim.splash);
                    loading2.startAnimation(animacion2);
                    loading3.startAnimation(animacion2);
                    loading4.startAnimation(animacion2);
                    loading5.startAnimation(animacion2);
                    loading6.startAnimation(animacion2);
                    loading7.startAnimation(animacion2);
                    // Made invisible so they stay hidden once the fade-out animation ends.
                    loading2.setVisibility(View.INVISIBLE);
                    loading3.setVisibility(View.INVISIBLE);
                    loading4.setVisibility(View.INVISIBLE);
                    loading5.setVisibility(View.INVISIBLE);
                    loading6.setVisibility(View.INVISIBLE);
                    loading7.setVisibility(View.INVISIBLE);
                }
            }
        };
        //Se setea el tiempo de Splash
        final int SPLASH_TIME2 = 1500;
        mHandler2.postDelayed(runnable2, SPLASH_TIME2);

        // Runnable para iniciar el MainActivity
        runnable = new Runnable() {
            @Override
            public void run() {
                // Una vez cumplido el tiempo del postDelayed, se dispara este Runnable
                // El cual iniciara MainActivity y terminar este Activity.

                // Intent para iniciar MainActivity
                final Intent intent = new Intent(SplashScreen.this, NFCBasicMainActivity.class);
                startActivity(intent);

                //Executar la animacion de entrada de MainActiivity
                overridePendingTransition(R.anim.splash2, R.anim.splash);
                // Finalizar este Activity
                finish();
            }
        };

        //Se setea el tiempo de Splash
        final int SPLASH_TIME = 3750;
        mHandler.postDelayed(runnable, SPLASH_TIME);
    }


    @Override
    protected void onDestroy() {

        // Remueve ambos Handlers , utilizados para llamar la Runnables
        super.onDestroy();
        // Removing pending runnables stops a closed splash from still opening the main activity or
        // touching its views.
        mHandler.removeCallbacks(runnable);
        mHandler2.removeCallbacks(runnable2);

    }

}
