/*
 * Turns accelerometer and magnetometer readings into a map-relative heading, and runs a one-second
 * counter; both are reported through ActionListener. onResume registers both sensors and posts the
 * tick runnable on a main-looper Handler, and the runnable keeps posting itself. onPause
 * unregisters the sensors and removes the runnable. Each sensor event stores a copy of its
 * reading; once both kinds have arrived, the azimuth comes from the rotation matrix, is shifted by
 * mapAngle minus mapRotate, and is folded into 0 to 360. The next event picks up new values from
 * setMapAngle and setMapRotate.
 */
package symetia.com.poinavigationsdk.listeners;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Compass from the accelerometer and the magnetic field. onRotate gets the heading in degrees
 * turned by the floor plan's angle and the map's bearing; onTick comes once a second while resumed.
 * Both are called on the main thread.
 */
public class CompassListener implements SensorEventListener {
    private static final long TICK_MS = 1000;

    private final SensorManager sensorManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ActionListener actionListener;
    private float[] gravity;
    private float[] geomagnetic;
    private float mapAngle;
    private int mapRotate;
    private int ticks;
    private boolean resumed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // ticks starts at 0 and is never reset, so after a pause the count carries on from
            // where it stopped. A tick with no listener set is not counted.
            if (actionListener != null) actionListener.onTick(ticks++);
            handler.postDelayed(this, TICK_MS);
        }
    };

    public CompassListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setMapAngle(float mapAngle) {
        this.mapAngle = mapAngle;
    }

    public void setMapRotate(int mapRotate) {
        this.mapRotate = mapRotate;
    }

    public void onResume() {
        // Without this guard, a second onResume would register the sensors again and start a
        // second tick chain, doubling the tick rate.
        if (resumed) return;
        resumed = true;
        register(Sensor.TYPE_ACCELEROMETER);
        register(Sensor.TYPE_MAGNETIC_FIELD);
        handler.postDelayed(tick, TICK_MS);
    }

    public void onPause() {
        resumed = false;
        if (sensorManager != null) sensorManager.unregisterListener(this);
        handler.removeCallbacks(tick);
    }

    private void register(int type) {
        // A missing SensorManager or sensor is skipped silently. If either sensor is absent, both
        // arrays are never filled and onRotate is never called.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(type);
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The readings are copied because a SensorEvent may reuse its values array for later
        // events.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) gravity = event.values.clone();
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) geomagnetic = event.values.clone();
        if (gravity == null || geomagnetic == null || actionListener == null) return;
        float[] r = new float[9];
        // getRotationMatrix returns false when it cannot build a matrix, for example in free fall;
        // that event is dropped.
        if (!SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) return;
        float[] orientation = new float[3];
        SensorManager.getOrientation(r, orientation);
        float azimuth = (float) Math.toDegrees(orientation[0]);
        // Java's % keeps the sign, hence the +360 step. Example: azimuth -30, mapAngle 20,
        // mapRotate 10 gives -20; -20 % 360 = -20; +360 = 340; 340 % 360 = 340.
        actionListener.onRotate(((azimuth + mapAngle - mapRotate) % 360 + 360) % 360);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface ActionListener {
        void onRotate(float azimuth);

        void onTick(int i);
    }
}
