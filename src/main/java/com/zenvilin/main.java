/*
 * Drives the device vibrator from one screen, in a mode picked by a row of toggles: the tilt from
 * the orientation sensor, two user-moved bars, three fixed bar presets, or bar values redrawn at
 * random every five seconds. Each click goes through onClick, which stops the running vibration,
 * unchecks the other toggles and sets controlPor. The sensor listener, the bar listener and the
 * timer task each check controlPor before acting. All bar-based modes share
 * actualizaVibracionBarras, which turns the two bar positions into the repeating pattern in datos.
 */
package com.zenvilin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evvarix.vibrator.R;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One screen whose vibration modes exclude each other, tracked in controlPor: 0 off, 1 tilt
 * sensor, 2 manual bars, 3 to 5 fixed presets, 6 random. Only modes 1, 2 and 6 are read
 * outside onClick.
 */
public class main extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Task of the random mode, replaced by a new one each time that mode is switched on; any other
	 * mode being switched on cancels it first.
	 */
	MyTimerTask myTask = null;
	/**
	 * Single timer created here, reused for every random task and cancelled only in onDestroy; a
	 * cancelled Timer cannot schedule again.
	 */
	Timer myTimer = null;
	
    /**
     * Only the tilt mode writes this, as twice the absolute tilt in degrees.
     */
    int pausa = 1000;
    int controlPor = 0;
    
    TextView labelInclinacion = null;
    TextView labelImpulso = null;
    TextView labelVelocidad = null;
    TextView labelRandom = null;
    TextView labelBarras = null;
    TextView labelImpulsoX = null;
    TextView labelVelocidadX = null;
    
    ToggleButton botonSensorActivo = null;
    ToggleButton botonRandom = null;
    ToggleButton botonBarras = null;
    ToggleButton botonSuave = null;
    ToggleButton botonMedio = null;
    ToggleButton botonDuro = null;
    
    SeekBar barraImpulso = null;
    SeekBar barraVelocidad = null;
    
    Button vibrateBtn;
    Vibrator vibrator;
    
    private List sensors;
    private SensorManager myManager;  // clase que coordina los sensores del dispositivo
    private Sensor oriSensor;  // el sensor de orientación (inclinación)
    /**
     * Tilt value last turned into a pattern, compared against each new reading to skip small
     * changes.
     */
    private float oldR = 0.0f;
    
    /**
     * Shared vibration pattern: entry 0 is the wait before the motor starts and entry 1 is how
     * long it runs, both in milliseconds, replayed in a loop. Every path that vibrates with it
     * writes both entries first.
     */
    long[] datos=new long[2];
	
	private AdView adView;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Keeps the display on while this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // cambiamos el color de fondo del título a morado
        View titleView = getWindow().findViewById(android.R.id.title);
        // The colour is set only when the window has a title view whose parent is a View.
        if (titleView != null) {
          ViewParent parent = titleView.getParent();
          if (parent != null && (parent instanceof View)) {
            View parentView = (View)parent;
            parentView.setBackgroundColor(Color.rgb(80, 16, 80));
          }
        }
        
        botonSensorActivo = (ToggleButton)findViewById(R.id.botonSensorActivo);
        botonSensorActivo.setOnClickListener(this);
        botonSensorActivo.setText(this.getResources().getString(R.string.BInclinometro));
        botonSensorActivo.setTextOn(this.getResources().getString(R.string.BInclinometro));
    	botonSensorActivo.setTextOff(this.getResources().getString(R.string.BInclinometro));
    	
    	myManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    	
		sensors = myManager.getSensorList(Sensor.TYPE_ORIENTATION);
		// Only the first orientation sensor is used; with none, the tilt toggle is disabled so
		// mode 1 cannot be entered from it.
		if (sensors.size() > 0) {
			oriSensor = (Sensor)sensors.get(0);
			Toast.makeText(getApplicationContext(), R.string.LSensorOk, 2).show();
			// The listener stays registered until onDestroy, so readings keep arriving in every
			// mode and are dropped unless controlPor is 1.
			myManager.registerListener(mySensorListener, oriSensor, SensorManager.SENSOR_DELAY_GAME);
		}
		else 
		{
			Toast.makeText(getApplicationContext(), R.string.LSensorError, 2).show();
			botonSensorActivo.setEnabled(false);
		}
		
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        
        myTimer = new Timer();
        
	    botonBarras = (ToggleButton)findViewById(R.id.botonBarras);
	    botonBarras.setOnClickListener(this);
	    botonBarras.setText(this.getResources().getString(R.string.BBarras));
	    botonBarras.setTextOn(this.getResources().getString(R.string.BBarras));
	    botonBarras.setTextOff(this.getResources().getString(R.string.BBarras));
        
        botonSuave = (ToggleButton)findViewById(R.id.botonSuave);
        botonSuave.setOnClickListener(this);
        botonSuave.setText(this.getResources().getString(R.string.BSuave));
        botonSuave.setTextOn(this.getResources().getString(R.string.BSuave));
        botonSuave.setTextOff(this.getResources().getString(R.string.BSuave));
        
        botonMedio = (ToggleButton)findViewById(R.id.botonMedio);
        botonMedio.setOnClickListener(this);
        botonMedio.setText(this.getResources().getString(R.string.BMedio));
        botonMedio.setTextOn(this.getResources().getString(R.string.BMedio));
        botonMedio.setTextOff(this.getResources().getString(R.string.BMedio));
        
        botonDuro = (ToggleButton)findViewById(R.id.botonDuro);
        botonDuro.setOnClickListener(this);
        botonDuro.setText(this.getResources().getString(R.string.BAlto));
        botonDuro.setTextOn(this.getResources().getString(R.string.BAlto));
        botonDuro.setTextOff(this.getResources().getString(R.string.BAlto));
        
        botonRandom = (ToggleButton)findViewById(R.id.botonRandom);
        botonRandom.setOnClickListener(this);
        botonRandom.setText(this.getResources().getString(R.string.BAleatorio));
        botonRandom.setTextOn(this.getResources().getString(R.string.BAleatorio));
        botonRandom.setTextOff(this.getResources().getString(R.string.BAleatorio));
        
    	
    	barraImpulso = (SeekBar)findViewById(R.id.barraImpulso); 
    	barraImpulso.setOnSeekBarChangeListener(this);
    	// Both bars start at the middle and stay disabled until the manual bars mode enables them.
    	barraImpulso.setProgress(50);
    	barraImpulso.setEnabled(false);
    	
    	barraVelocidad = (SeekBar)findViewById(R.id.barraVelocidad);
    	barraVelocidad.setProgress(50);
    	barraVelocidad.setOnSeekBarChangeListener(this);
    	barraVelocidad.setEnabled(false);
        
        labelInclinacion = (TextView)findViewById(R.id.labelInclinacion);
        labelInclinacion.setText(R.string.LInclinometro);
        labelImpulso = (TextView)findViewById(R.id.labelImpulso);
        labelImpulso.setText(R.string.LImpulso);
        labelVelocidad = (TextView)findViewById(R.id.labelVelocidad);
        labelVelocidad.setText(R.string.LVelocidad);
        labelImpulsoX = (TextView)findViewById(R.id.labelImpulsoX);        
        labelVelocidadX = (TextView)findViewById(R.id.labelVelocidadX);
        labelRandom = (TextView)findViewById(R.id.labelRandom);
        labelRandom.setText(R.string.LAleatorio);
        labelBarras = (TextView)findViewById(R.id.labelBarras);
        labelBarras.setText(R.string.LBarras);
    	
    	
    	// Starting values only; each mode overwrites them before calling vibrate.
    	datos[0]=500;
    	datos[1]=500;
    	
    	// PUBLICIDAD ADMOB {
        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);

        // Ads Layout
        LinearLayout layout = (LinearLayout)findViewById(R.id.publiLayout);
        layout.addView(adView);
        // } PUBLICIDAD ADMOB

        // Initiate a generic request to load it with an ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is placed in the publiLayout container and asks for an ad as soon as the
        // screen is built.
        adView.loadAd(adRequest);
        
    }
    
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
	    	// Cancelling the task and setting mode 0 before stopping the timer means a task
	    	// already queued on the UI thread returns without touching the bars.
	    	if (myTask != null)
	    		myTask.cancel();
	        controlPor = 0;
	        vibrator.cancel();
	        myTimer.cancel();
	        myManager.unregisterListener(mySensorListener);
	        adView.destroy();
    }
    
    
    
    /**
     * Stops the random task and the vibration and returns to mode 0, with every toggle off. The
     * sensor listener stays registered but ignores readings in mode 0.
     */
    @Override
    public void onPause() {    
    	super.onPause(); 
    	if (myTask != null)
    		myTask.cancel();
        controlPor = 0;
        vibrator.cancel();
		botonSensorActivo.setChecked(false);
		botonBarras.setChecked(false);
		botonSuave.setChecked(false);
		botonMedio.setChecked(false);
		botonDuro.setChecked(false);
		botonRandom.setChecked(false);
		barraImpulso.setEnabled(false);
		barraVelocidad.setEnabled(false);
    }

    

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Any exception thrown while updating labels or the pattern is swallowed, so the listener
		// itself never throws.
		try {
		if (seekBar.getId() == R.id.barraImpulso)
			labelImpulsoX.setText("   " + progress + "%");
		else if (seekBar.getId() == R.id.barraVelocidad)
			labelVelocidadX.setText("   " + progress + "%");
		
		// In the preset and random modes the caller recomputes the pattern after setting both
		// bars, so only manual drags (mode 2) recompute here.
		if (controlPor == 2)
		{
        	actualizaVibracionBarras();
		}
		} catch (Exception e) {}
	}
	
	
	
	private void actualizaVibracionBarras()
	{
    	// Both bars are inverted. Suave sets impulso 10 and velocidad 20, giving impulso 90 and
    	// velocidad 0.8.
    	int impulso = 100 - barraImpulso.getProgress();
    	double velocidad = (double)(100-barraVelocidad.getProgress())/100.0f;
    	// At velocidad progress 100 the factor would be 0 and both entries 0; 0.01 keeps a 10 ms
    	// cycle instead.
    	if (velocidad==0.0)
    		velocidad=0.01;
        // The cycle is 1000 × velocidad ms, split by impulso. Suave: 90×10×0.8 = 720 ms off,
        // (1000−900)×0.8 = 80 ms on. Duro (100, 75): 0 ms off, 250 ms on, which is continuous.
        datos[0] = (int)(impulso * 10 * velocidad);
        datos[1] = (int)((1000-impulso * 10) * velocidad);
        // Repeat index 0 loops the whole pattern until vibrator.cancel is called.
        vibrator.vibrate(datos,0);
	}



	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}



	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}



	@Override
	public void onClick(View v) {
    	
    	// Every click first stops the vibration and clears the tilt percentage, so turning any
    	// toggle off leaves the motor still.
    	vibrator.cancel();
    	String texto = this.getResources().getString(R.string.LInclinometro);
    	labelInclinacion.setText(texto + ": ");
		// Each branch below has the same shape: when checked, cancel the random task, uncheck the
		// other five toggles and set its own mode number; when unchecked, return to mode 0.
		if (v.getId() == R.id.botonSensorActivo) {
			if (botonSensorActivo.isChecked()) {
				if (myTask != null)
					myTask.cancel();
		    	barraImpulso.setEnabled(false);
		    	barraVelocidad.setEnabled(false);
				botonBarras.setChecked(false);
				botonSuave.setChecked(false);
				botonMedio.setChecked(false);
				botonDuro.setChecked(false);
				botonRandom.setChecked(false);
				// Resetting to 0 makes the first reading whose absolute tilt exceeds 5 degrees
				// start a pattern.
				oldR = 0.0f;
				controlPor = 1;
			} else {
				controlPor = 0;
			}
		} // fin if botonSensorActivo
		else if (v.getId() == R.id.botonBarras) 
		{
			if (botonBarras.isChecked()) 
			{
				if (myTask != null)
					myTask.cancel();
				barraImpulso.setEnabled(true);
				barraVelocidad.setEnabled(true);
				botonSensorActivo.setChecked(false);
				botonSuave.setChecked(false);
				botonMedio.setChecked(false);
				botonDuro.setChecked(false);
	    		botonRandom.setChecked(false);
	    		// The pattern starts from the bars' current positions right away, without waiting
	    		// for a drag.
	    		actualizaVibracionBarras();
	        	controlPor = 2;
			} 
			else 
			{
				barraImpulso.setEnabled(false);
		    	barraVelocidad.setEnabled(false);
			   	controlPor = 0;
			}
		} // fin if botonBarras
		else if (v.getId() == R.id.botonSuave) 
		{
			if (botonSuave.isChecked()) 
			{
				if (myTask != null)
					myTask.cancel();
				// setProgress works on a disabled bar; the presets fix the bar values and then
				// lock them.
				barraImpulso.setProgress(10);
				barraVelocidad.setProgress(20);
				barraImpulso.setEnabled(false);
		    	barraVelocidad.setEnabled(false);
				
		    	botonSensorActivo.setChecked(false);
				botonBarras.setChecked(false);
				botonMedio.setChecked(false);
				botonDuro.setChecked(false);
	    		botonRandom.setChecked(false);
	    		
	    		// Called after both bars are set, so the pattern uses the final preset pair rather
	    		// than one set mid-way.
	    		actualizaVibracionBarras();
	        	controlPor = 3;
			} 
			else 
			{
	        	controlPor = 0;
			}
		} // fin if botonSuave
		else if (v.getId() == R.id.botonMedio) 
		{
			if (botonMedio.isChecked()) 
			{
				if (myTask != null)
					myTask.cancel();
				barraImpulso.setProgress(30);
				barraVelocidad.setProgress(60);
				barraImpulso.setEnabled(false);
		    	barraVelocidad.setEnabled(false);
		    	botonSensorActivo.setChecked(false);
				botonSuave.setChecked(false);
				botonBarras.setChecked(false);
				botonDuro.setChecked(false);
	    		botonRandom.setChecked(false);
				
	    		actualizaVibracionBarras();
	        	controlPor = 4;
			} 
			else 
			{
	        	controlPor = 0;
			}
		} // fin if botonMedio
		else if (v.getId() == R.id.botonDuro) 
		{
			if (botonDuro.isChecked()) 
			{
				if (myTask != null)
					myTask.cancel();
				// Medio (30, 60) gives 280 ms off and 120 ms on; Duro here gives no pause at all.
				barraImpulso.setProgress(100);
				barraVelocidad.setProgress(75);
				barraImpulso.setEnabled(false);
		    	barraVelocidad.setEnabled(false);
		    	
		    	botonSensorActivo.setChecked(false);
				botonSuave.setChecked(false);
				botonMedio.setChecked(false);
	    		botonBarras.setChecked(false);
	    		botonRandom.setChecked(false);
				
	    		actualizaVibracionBarras();
	        	controlPor = 5;
			} 
			else 
			{
	        	controlPor = 0;
			}
		} // fin if botonDuro
		else if (v.getId() == R.id.botonRandom) 
		{
			if (botonRandom.isChecked()) {
				if (myTask != null)
					myTask.cancel();
				barraImpulso.setEnabled(false);
		    	barraVelocidad.setEnabled(false);
				
				botonSensorActivo.setChecked(false);
				botonSuave.setChecked(false);
				botonMedio.setChecked(false);
	    		botonBarras.setChecked(false);
	    		botonDuro.setChecked(false);
	    		myTask = new MyTimerTask();
	    		// First run is immediate, then every 5000 ms, until the task is cancelled by
	    		// another click, onPause or onDestroy.
	    		myTimer.schedule(myTask, 0, 5000);
	    		controlPor = 6;
			} else {
				if (myTask != null)
					myTask.cancel();
				controlPor = 0;
			}
		} // fin if botonRandom
		
		
	}
	
	
	/**
	 * Only mode 1 reacts. Az is the third orientation value, in degrees. Nothing is recomputed
	 * until it differs from the last applied reading (0 when the mode is switched on) by more
	 * than 5, so small jitter leaves the running pattern alone.
	 */
	private void actualizaVibracionInclinacion (float Ax, float Ay, float Az)
	{
		
		if (controlPor==1)
		{
			// Example: a tilt of 30 gives pausa 60, so 140 ms off and 140 ms on, shown as 10×30/9
			// = 33%.
			float inclinacion = Math.abs(Az); // inclinación absoluta sobre el eje Z
			if (Math.abs(oldR - inclinacion) > 5) {
				pausa = (int)(2.0f * inclinacion);
				datos[0] = 200 - pausa;
				datos[1] = 200 - pausa;
				
				String texto = this.getResources().getString(R.string.LInclinometro);
		    	// Below 70 degrees the pattern shortens as the tilt grows; at 69 it is 62 ms off
		    	// and 62 ms on.
		    	if (inclinacion < 70.0f)
		    	{	
					vibrator.vibrate(datos,0);
					labelInclinacion.setText(texto + ": "+(int)(10.0f*inclinacion/9.0f)+"%");
		    	} 
		    	else 
		    	{
		    		// From 70 degrees up the pattern is not used: a single 100-second vibration
		    		// runs and the label is fixed at 100%.
		    		vibrator.cancel();
					vibrator.vibrate(100000);
					labelInclinacion.setText(texto + ": 100%");
		    	}
		    	// Only an applied reading updates oldR, so the 5-degree threshold is measured from
		    	// the last pattern change.
		    	oldR = inclinacion;
	    	}
		}
	}
	
	
	
	private final SensorEventListener mySensorListener = new SensorEventListener() {


		@Override
		public void onSensorChanged(SensorEvent event) {
			// Only values[2] affects the result; the first two values are passed along but never
			// read.
			actualizaVibracionInclinacion(event.values[0], event.values[1], event.values[2]);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

			
		}
		 
	 };
	 
	 
	 
	 /**
	  * Fires on the Timer's thread and hands its work to the UI thread, where it is skipped once a
	  * click or onPause has left mode 6. Each run picks both bars from 0 to 99, so the velocidad
	  * bar never reaches 100 here.
	  */
	 class MyTimerTask extends TimerTask 
	 {
	     public void run() 
	     {
	    	 // Timer tasks run on the Timer's own thread, so the bar and vibrator updates are
	    	 // posted to the UI thread, where the click handlers also change controlPor.
	    	 runOnUiThread(new Runnable() {
	    		 public void run() {
	    			 if (controlPor != 6)
	    				 return;
	    			 // Each value lies in 0–99, so impulso never reaches 100 and at least a short
	    			 // pause is always produced.
	    			 Random r = new Random();
	    			 int impulso = r.nextInt(100);
	    			 int velocidad = r.nextInt(100);
	    			 barraImpulso.setProgress(impulso);
	    			 barraVelocidad.setProgress(velocidad);
	    			 // The bar listener skips mode 6, so this explicit call is what applies the
	    			 // new pair.
	    			 actualizaVibracionBarras();
	    		 }
	    	 });
	     }
	 }
	 
	 
	 
}
