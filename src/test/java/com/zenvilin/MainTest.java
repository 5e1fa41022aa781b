/*
 * Robolectric tests for the main activity. Each test first calls start, which may register a
 * shadow orientation sensor and then builds and sets up the activity. The test then drives the
 * activity through its toggles, seek bars or sensor readings and checks the shadow vibrator's
 * pattern, the labels and the latest toast. Random mode plays from a background task, so those
 * tests poll with awaitPattern while idling the main looper, and stopTimer cancels the activity's
 * myTimer after every test.
 */
package com.zenvilin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evvarix.vibrator.R;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
  /**
   * Set by start, and every test must call start first, because stopTimer reads app.
   */
  private ActivityController<main> controller;
  private main app;
  private ShadowVibrator vibrator;
  private ShadowSensorManager sensors;
  private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

  /**
   * The sensor has to be added before setup, because the activity checks for it while being built:
   * without it the error toast shows and the tilt toggle is disabled.
   */
  private void start(boolean orientationSensor) {
    sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.SENSOR_SERVICE));
    if (orientationSensor) {
      sensors.addSensor(orientation);
    }
    controller = Robolectric.buildActivity(main.class).setup();
    app = controller.get();
    vibrator = shadowOf(app.vibrator);
  }

  @After
  public void stopTimer() {
    app.myTimer.cancel();
  }

  /**
   * Sends one reading whose third value is az and whose first two are zero; the checks right after
   * each call rely on the listener getting it at once.
   */
  private void tilt(float az) {
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(orientation)
        .setValues(new float[] {0, 0, az}).setTimestamp(1).build());
  }

  /** Waits, for a bounded time, for the random task to play its first pattern on the UI thread. */
  private void awaitPattern() throws InterruptedException {
    // Runs at most 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
    // that work the task posted to the UI thread runs. The loop ends early once a pattern is set;
    // on timeout the caller's assertions fail instead.
    for (int i = 0; i < 500 && vibrator.getPattern() == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private String text(int id) {
    return app.getString(id);
  }

  /**
   * The first value is the pause before vibrating and the second is the buzz length; repeat index
   * 0 loops the whole pattern.
   */
  private void assertPattern(long pause, long buzz) {
    assertTrue(vibrator.isVibrating());
    assertArrayEquals(new long[] {pause, buzz}, vibrator.getPattern());
    assertEquals(0, vibrator.getRepeat());
  }

  @Test
  public void startShowsTheScreen() {
    start(false);
    assertTrue((app.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    // The colour is read from the background of the title view's parent.
    View title = app.getWindow().findViewById(android.R.id.title);
    assertEquals(Color.rgb(80, 16, 80),
        ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor());
    assertEquals(text(R.string.BInclinometro), app.botonSensorActivo.getText().toString());
    assertEquals(text(R.string.BBarras), app.botonBarras.getText().toString());
    assertEquals(text(R.string.BSuave), app.botonSuave.getText().toString());
    assertEquals(text(R.string.BMedio), app.botonMedio.getText().toString());
    assertEquals(text(R.string.BAlto), app.botonDuro.getText().toString());
    assertEquals(text(R.string.BAleatorio), app.botonRandom.getText().toString());
    assertEquals(text(R.string.LInclinometro), app.labelInclinacion.getText().toString());
    assertEquals(text(R.string.LBarras), app.labelBarras.getText().toString());
    assertEquals(text(R.string.LAleatorio), app.labelRandom.getText().toString());
    assertEquals(50, app.barraImpulso.getProgress());
    assertEquals(50, app.barraVelocidad.getProgress());
    assertFalse(app.barraImpulso.isEnabled() || app.barraVelocidad.isEnabled());
    // With no orientation sensor the toast says so and the tilt toggle is disabled.
    assertEquals(text(R.string.LSensorError), ShadowToast.getTextOfLatestToast());
    assertFalse(app.botonSensorActivo.isEnabled());
  }

  @Test
  public void tiltFollowsTheReading() {
    start(true);
    assertEquals(text(R.string.LSensorOk), ShadowToast.getTextOfLatestToast());
    app.botonSensorActivo.performClick();
    tilt(45);
    // A reading of 45 plays 110 ms off and 110 ms on, and the label shows 50%.
    assertPattern(110, 110);
    assertEquals(text(R.string.LInclinometro) + ": 50%", app.labelInclinacion.getText().toString());
    app.botonSensorActivo.performClick();
    assertFalse(vibrator.isVibrating());
    controller.pause().stop().destroy();
    assertTrue("the listener is unregistered", sensors.getListeners().isEmpty());
  }

  @Test
  public void tiltIgnoresSmallChangesAndHoldsFrom70() {
    start(true);
    app.botonSensorActivo.performClick();
    tilt(-45);
    // -45 plays the same pattern as 45, and the later reading of -50 leaves that pattern in place.
    tilt(-50);
    assertPattern(110, 110);
    tilt(70);
    // From 70 the vibrator holds one 100000 ms buzz instead of a pattern.
    assertEquals(100000, vibrator.getMilliseconds());
    assertEquals(text(R.string.LInclinometro) + ": 100%", app.labelInclinacion.getText().toString());
  }

  @Test
  public void barsDriveThePattern() {
    start(false);
    app.botonBarras.performClick();
    assertTrue(app.barraImpulso.isEnabled() && app.barraVelocidad.isEnabled());
    // With speed at 50 and impulse at 80: impulso = 100 - 80 = 20, the factor is (100 - 50) / 100
    // = 0.5, the pause is 20 * 10 * 0.5 = 100 and the buzz is (1000 - 200) * 0.5 = 400, as in
    // randomPlaysTheBarsUntilUnchecked.
    app.barraImpulso.setProgress(80);
    assertEquals("   80%", app.labelImpulsoX.getText().toString());
    assertPattern(100, 400);
  }

  @Test
  public void barsKeepACycleAtFullSpeedAndStopWhenUnchecked() {
    start(false);
    app.botonBarras.performClick();
    app.barraVelocidad.setProgress(100);
    assertEquals("   100%", app.labelVelocidadX.getText().toString());
    // At speed 100 that formula gives 0 and 0, yet the activity still plays a 5 ms pause and a 5
    // ms buzz.
    assertPattern(5, 5);
    app.botonBarras.performClick();
    assertFalse(vibrator.isVibrating());
    assertFalse(app.barraImpulso.isEnabled() || app.barraVelocidad.isEnabled());
  }

  @Test
  public void presetsPlayTheirPatterns() {
    start(false);
    app.botonSuave.performClick();
    assertPattern(720, 80);
    app.botonMedio.performClick();
    assertPattern(280, 120);
    app.botonDuro.performClick();
    assertPattern(0, 250);
    assertFalse(app.barraImpulso.isEnabled() || app.barraVelocidad.isEnabled());
  }

  @Test
  public void randomPlaysTheBarsUntilUnchecked() throws InterruptedException {
    start(false);
    app.botonRandom.performClick();
    awaitPattern();
    // Random mode sets the bars itself, so the expected pattern is computed from their values only
    // after a pattern has played.
    double velocidad = (100 - app.barraVelocidad.getProgress()) / 100.0;
    int impulso = 100 - app.barraImpulso.getProgress();
    assertPattern((int) (impulso * 10 * velocidad), (int) ((1000 - impulso * 10) * velocidad));
    app.botonRandom.performClick();
    assertFalse(vibrator.isVibrating());
    assertFalse("the task is cancelled", app.myTask.cancel());
  }

  @Test
  public void modesExcludeEachOtherAndStopOnPause() throws InterruptedException {
    start(false);
    app.botonRandom.performClick();
    awaitPattern();
    app.botonBarras.performClick();
    assertFalse(app.botonRandom.isChecked());
    assertFalse("the random task is cancelled", app.myTask.cancel());
    app.botonSuave.performClick();
    assertTrue(app.botonSuave.isChecked());
    assertFalse(app.botonBarras.isChecked() || app.barraImpulso.isEnabled());
    // Pausing stops the vibrator, sets controlPor to 0 and unchecks the toggle of the mode that
    // was on.
    controller.pause();
    assertFalse(vibrator.isVibrating());
    assertEquals(0, app.controlPor);
    assertFalse("the toggle shows the mode off", app.botonSuave.isChecked());
  }

  @Test
  public void theBannerIsAdded() {
    start(false);
    LinearLayout publi = app.findViewById(R.id.publiLayout);
    // With the stub AdView the banner is an empty view, so only its type and its place as first
    // child are checked.
    assertTrue(publi.getChildAt(0) instanceof AdView);
  }
}
