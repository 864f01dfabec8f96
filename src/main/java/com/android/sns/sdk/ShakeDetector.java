/*
 * Detects a shake in one of two ways. The accelerometer path fires when the acceleration magnitude
 * departs from gravity by more than a linear threshold. The rotation-vector path fires when any
 * orientation angle moves past an angular threshold from its first reading. configure must run
 * before startListening, since it fetches the sensor manager and sensors and stores the
 * thresholds; a zero threshold leaves that path unregistered. A detection calls the shake callback
 * and unregisters the listeners, so listening must be started again for the next shake. A single
 * shared instance is used.
 */
package com.android.sns.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.text.DecimalFormat;

public class ShakeDetector {
    private final String logTag = "ShakeSensor";
    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private Sensor gyroSensor;
    private Sensor rotationSensor;
    /**
     * Measured in m/s² away from gravity; zero disables the accelerometer path.
     */
    private float linearThreshold;
    /**
     * Measured in degrees; zero disables the rotation path.
     */
    private float angularThreshold;
    private ShakeCallback shakeCallback;
    /**
     * Baseline azimuth, pitch and roll in degrees from the first rotation reading; null means no
     * baseline yet.
     */
    private double[] lastAngles = null;

    public static ShakeDetector getInstance() {
        return SingletonHolder.getInstance();
    }

    public ShakeDetector configure(float linear, float angular) {
        // Uses the application context from SnsApplication and returns this, so
        // configure(...).startListening() can be chained.
        initSensors(SnsApplication.getInstance().getContext(), linear, angular);
        return this;
    }


    /**
     * Only one callback is held; a later call replaces it.
     */
    public void setShakeCallback(ShakeCallback callback) {
        this.shakeCallback = callback;
    }

    private void dispatchShake() {
        if (shakeCallback != null) {
            shakeCallback.onShake();
        }
    }

    private void unregisterListeners() {
        if (sensorManager != null) {
            // Each listener is removed, including any that was never registered.
            sensorManager.unregisterListener(accelerometerListener);
            sensorManager.unregisterListener(gyroListener);
            sensorManager.unregisterListener(rotationListener);
        }
        // Clearing the baseline makes the next rotation session measure from its own first
        // reading.
        lastAngles = null;
    }

    private void initSensors(Context ctx, float linear, float angular) {
        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null for a sensor the device lacks.
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        linearThreshold = linear;
        angularThreshold = angular;
    }

    private void registerAccelListener() {
        // This guard and the ones below cover calls made before configure, when no sensor manager
        // exists yet.
        if (sensorManager != null) {
            sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void registerGyroListener() {
        if (sensorManager != null) {
            sensorManager.registerListener(gyroListener, gyroSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void registerRotationListener() {
        if (sensorManager != null) {
            sensorManager.registerListener(rotationListener, rotationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void startListening() {
        // Only the accelerometer and rotation-vector listeners are registered here.
        if (linearThreshold != 0) {
            registerAccelListener();
        }
        if (angularThreshold != 0) {
            registerRotationListener();
        }
    }

    public void stopListening() {
        unregisterListeners();
    }

    private SensorEventListener accelerometerListener = new SensorEventListener() {
        // Standard gravity in m/s², subtracted so a device at rest reads near zero.
        public double gravity = 9.81;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // deviation of the acceleration magnitude from gravity
            double acceleration = Math.sqrt(Math.pow(event.values[0], 2) +
                    Math.pow(event.values[1], 2) +
                    Math.pow(event.values[2], 2)) - gravity;
            // The absolute deviation is compared, so both a hard push and near free fall count: a
            // magnitude of 15 gives 5.19, which fires against a threshold of 5.
            if (Math.abs(acceleration) > getLinearThreshold()) {
                dispatchShake();
                // Stops further readings until startListening is called again.
                unregisterListeners();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private SensorEventListener rotationListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] rotationMatrix = new float[16];
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            float[] remappedR = new float[16];
            // Keeps X and puts world Z in the Y slot, the arrangement used for a device held
            // upright, before the orientation is read.
            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedR);
            float[] orientations = new float[3];
            SensorManager.getOrientation(remappedR, orientations);

            double azimuth = Math.toDegrees(orientations[0]);    // orientation[0]范围是-π到π
            double pitch = Math.toDegrees(orientations[1]);    // orientation[1]范围是-π/2到π/2
            double roll = Math.toDegrees(orientations[2]);
            // Logs each reading to four decimals.
            Log.d(logTag, formatDegrees(azimuth) + " " + formatDegrees(pitch) + " " + formatDegrees(roll));


            // The first reading only sets the baseline. Later readings compare against that
            // baseline, not against the previous reading, so slow drift adds up toward a trigger.
            if (lastAngles == null) {
                lastAngles = new double[3];
                lastAngles[0] = azimuth;
                lastAngles[1] = pitch;
                lastAngles[2] = roll;
            } else {
                // Azimuth and roll turns are taken the short way round: going from 179° to -179°
                // azimuth counts as 2°.
                double deltaAngleA = Math.abs(azimuth - lastAngles[0]);
                deltaAngleA = Math.min(deltaAngleA, 360 - deltaAngleA);
                double deltaAngleP = Math.abs(pitch - lastAngles[1]);
                // Pitch is not wrapped, since its range of -90 to 90 degrees keeps the difference
                // at or below 180.
                double deltaAngleR = Math.abs(roll - lastAngles[2]);
                deltaAngleR = Math.min(deltaAngleR, 360 - deltaAngleR);
                // Any single angle past the threshold fires: with a threshold of 30, a roll change
                // from 10 to 45 gives 35 and triggers.
                if (deltaAngleA > getAngularThreshold()
                        || deltaAngleP > getAngularThreshold()
                        || deltaAngleR > getAngularThreshold()) {
                    dispatchShake();
                    unregisterListeners();
                    lastAngles = null;
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private SensorEventListener gyroListener = new SensorEventListener() {
        private float accumulatedAngle;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // accumulate the rotation around the y axis
            double deltaAngle = Math.toDegrees(event.values[1] * 0.2);
            accumulatedAngle = (float) (accumulatedAngle + deltaAngle);
            // Passing the threshold in either direction unregisters the listeners and resets the
            // sum.
            if (Math.abs(accumulatedAngle) > getAngularThreshold()) {
                unregisterListeners();
                accumulatedAngle = 0;
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private ShakeDetector() {
    }

    public interface ShakeCallback {
        void onShake();
    }

    private float getAngularThreshold() {
        return angularThreshold;
    }

    private float getLinearThreshold() {
        return linearThreshold;
    }

    private String formatDegrees(double degrees) {
        // Formats with four decimal places, so 12.3 becomes 12.3000.
        return new DecimalFormat("0.0000").format(degrees);
    }

    public static class SingletonHolder {
        /**
         * Created eagerly when the holder class is first loaded, which the first getInstance call
         * triggers.
         */
        private static volatile ShakeDetector instance = new ShakeDetector();

        private SingletonHolder() {
        }

        public static ShakeDetector getInstance() {
            return instance;
        }

    }

}
