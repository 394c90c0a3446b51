/*
 * Collects readings from the device's motion, environment and location sources into public fields,
 * and can log them to a pipe-separated file every two seconds. A bit mask chosen in startSensors
 * decides which sensors get a listener and which columns the log holds; until then the mask is
 * MSK_ALL. The two listeners only copy event values into fields, and PzSensorTrace reads those
 * same fields on a Timer thread to build each row. The availability flags are static, so every
 * instance shares them: the eight hardware flags are rewritten by each startSensors, and
 * hasLocation is set only when location is requested.
 */
package com.ralrilix.framework.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;

import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzFile;

import java.io.File;
import java.util.Date;
import java.util.Timer;

public class PzSensorManager {

	/* SENSORS MASK */
	public static final int MSK_LOCATION = 1 << 0;
	public static final int MSK_TEMPERATURE = 1 << 1;
	public static final int MSK_PROXIMITY = 1 << 2;
	public static final int MSK_PRESSURE = 1 << 3;
	public static final int MSK_ORIENTATION = 1 << 4;
	public static final int MSK_MAGNETIC_FIELD = 1 << 5;
	public static final int MSK_LIGHT = 1 << 6;
	public static final int MSK_GYROMETER = 1 << 7;
	public static final int MSK_ACCELEROMETER = 1 << 8;
	/**
	 * 0xFFF sets bits 0 to 11, so it includes every mask above, which use bits 0 to 8.
	 */
	public static final int MSK_ALL = 0xFFF;

	private Context context;
	/**
	 * Read by startLog for the header and by PzSensorTrace for every row; startSensors replaces
	 * it.
	 */
	private int msk = MSK_ALL;

	/* Our timer */
	private Timer timer;

	/* Our task */
	private PzSensorTrace mSensorTrace;

	/* Sensors variables */
	public float accLateral;
	/**
	 * These public fields hold the latest reading per sensor and stay zero until that sensor
	 * reports. The listeners overwrite them on each event and PzSensorTrace reads them from its
	 * timer thread, so a row can mix values taken at different moments.
	 */
	public float accLongitudinal;
	public float accVertical;
	public float accAccuracy;

	public float gyrAzimuth;
	public float gyrPitch;
	public float gyrRoll;
	public float gyrAccuracy;

	public float magneticFieldLateral;
	public float magneticFieldLongitudinal;
	public float magneticFieldVertical;
	public float magneticFieldAccu;

	public float orientationAzimuth;
	public float orientationPitch;
	public float orientationRoll;
	public float orientationAccuracy;

	public float lightIllumination;
	public float lightAccu;

	public float pressure;
	public float pressureAccu;

	public float proximity;
	public float proximityAccu;

	public float temperature;
	public float temperatureAccu;

	/**
	 * Filled only by onLocationChanged; the last known fix read in setLocation goes into mLocation
	 * but is not copied here, so these stay zero until a new update arrives.
	 */
	public double longitude;
	public double latitude;
	public double altitude;
	public double gpsSpeed;
	public double gpsBearing;
	public double gpsAccu;

	/* Sensors */
	private Sensor accelerometer;
	private Sensor gyroscope;
	private Sensor light;
	private Sensor magnetic_field;
	private Sensor orientation;
	private Sensor pressureSensor;
	private Sensor proximitySensor;
	private Sensor temperatureSensor;

	/* Sensors Manager */
	private SensorManager mSensorManager;

	/* Location Manager */
	private LocationManager mLocationManager;
	private Location mLocation;

	private float[] sensorValues;

	/* Sensors Listener */
	private SensorEventListener mSensorEventListener;
	/* Location Listener */
	private LocationListener mLocationListener;

	/* Sensors availability */
	private static boolean hasAccelerometer = false;
	/**
	 * Static, so all instances read and write the same availability flags.
	 */
	private static boolean hasGyroscope = false;
	private static boolean hasLight = false;
	private static boolean hasMagneticField = false;
	private static boolean hasOrientation = false;
	private static boolean hasPressure = false;
	private static boolean hasProximyty = false;
	private static boolean hasTemperature = false;
	private static boolean hasLocation = false;

	/**
	 * The context is kept so that startSensors can look up the sensor and location services.
	 */
	public PzSensorManager(Context myContext) {
		super();
		this.context = myContext;
	}

	/**
	 * Each call replaces the mask, but the listeners and system managers are created once and
	 * reused, so stopSensors followed by startSensors registers the same listener objects again.
	 */
	public void startSensors(int msk) {
		this.msk = msk;

		/* Init listener */
		if (mSensorEventListener == null)
			setMySensorEventListener();
		if (mLocationListener == null)
			setMyLocationListener();

		// The listeners are created first because the registrations below pass them to these
		// managers; the managers are cached for later calls and for stopSensors.
		if (mSensorManager == null) {
			mSensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
		}

		// Location updates are requested on every call with MSK_LOCATION, so they start again
		// after stopSensors.
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}
		// GPS and network updates both go to one listener with zero minimum time and distance, so
		// whichever update arrives last sets the location fields.
		if ((msk & MSK_LOCATION) == MSK_LOCATION) {
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0,
					mLocationListener);
			// Nothing in this class sets hasLocation back to false, and stopSensors leaves it as
			// it is.
			hasLocation = true;
		}

		/* Init sensors and last known location */
		setSensors();
		// setLocation runs whatever the mask is, and it only fills mLocation.
		setLocation();
	}

	/**
	 * One call to unregisterListener removes the shared listener from every sensor it was
	 * registered for. The null checks cover a call made before any startSensors. The log timer is
	 * separate, so a running log keeps writing the last values until stopLog.
	 */
	public void stopSensors() {
		if (mSensorManager != null)
			mSensorManager.unregisterListener(mSensorEventListener);
		if (mLocationManager != null)
			mLocationManager.removeUpdates(mLocationListener);
	}

	/**
	 * The method used to run a log of the sensors and the GPS sensor
	 */
	public void startLog() {

		// File name is the external storage path, a timestamp, the Android version and the phone
		// model; HH gives a 24-hour clock.
		String strFileName = String.format("%1$s%2$sNature64_%3$s_%4$s_%5$s_android_ARDump.csv", Environment
						.getExternalStorageDirectory().getAbsolutePath(),
				File.separator, 
				DateFormat.format("yyyy-MM-dd_HH-mm-ss", new Date()),
				PzAndroidSystem.getAndroidVersion(),
				PzAndroidSystem.getPhoneModel());

		/* Log creation */
		StringBuilder strBuild = new StringBuilder();

		// Header columns follow the same mask checks and order as PzSensorTrace.toString, so each
		// row lines up with this line; a new sensor needs the same change in both places.
		strBuild.append("time");
		
		if ((msk & PzSensorManager.MSK_ACCELEROMETER) == PzSensorManager.MSK_ACCELEROMETER) {
			strBuild.append("|accLateral|accLongitudinal|accVertical|accAccuracy");
		}

		if ((msk & PzSensorManager.MSK_GYROMETER) == PzSensorManager.MSK_GYROMETER) {
			strBuild.append("|gyrAzimuth|gyrPitch|gyrRoll|gyrAccuracy");
		}

		if ((msk & PzSensorManager.MSK_LIGHT) == PzSensorManager.MSK_LIGHT) {
			strBuild.append("|lightIllumination|lightAccu");
		}

		if ((msk & PzSensorManager.MSK_MAGNETIC_FIELD) == PzSensorManager.MSK_MAGNETIC_FIELD) {
			strBuild.append("|magneticFieldLateral|magneticFieldLongitudinal|magneticFieldVertical|magneticFieldAccu");
		}

		if ((msk & PzSensorManager.MSK_ORIENTATION) == PzSensorManager.MSK_ORIENTATION) {
			strBuild.append("|orientationAzimuth|orientationRoll|orientationPitch|orientationAccuracy");
		}

		if ((msk & PzSensorManager.MSK_PRESSURE) == PzSensorManager.MSK_PRESSURE) {
			strBuild.append("|pressure|pressureAccu");
		}

		if ((msk & PzSensorManager.MSK_PROXIMITY) == PzSensorManager.MSK_PROXIMITY) {
			strBuild.append("|proximity|proximityAccu");
		}

		if ((msk & PzSensorManager.MSK_TEMPERATURE) == PzSensorManager.MSK_TEMPERATURE) {
			strBuild.append("|temperature|temperatureAccu");
		}

		// Bearing comes before speed here, matching the order toString writes them.
		if ((msk & PzSensorManager.MSK_LOCATION) == PzSensorManager.MSK_LOCATION) {
			strBuild.append("|longitude|latitude|altitude|gpsBearing|gpsSpeed|gpsAccu");
		}

		// The header is appended, not written to a fresh file. The file name is timestamped to the
		// second, so two startLog calls within one second write into the same file.
		PzFile.appendToFile(strFileName, strBuild.toString());

		/* Timer initialisation and run */
		mSensorTrace = new PzSensorTrace(this, strFileName);
		// schedule with delay 0 and period 2000 writes the first row at once and then one about
		// every 2 seconds on the Timer's own thread; with fixed-delay scheduling a late row pushes
		// the later ones back.
		timer = new Timer();
		timer.schedule(mSensorTrace, 0, 2000);

	}

	/**
	 * Cancelling the Timer stops future rows, and a row already being written still finishes. A
	 * later startLog creates a new Timer and task.
	 */
	public void stopLog() {
		timer.cancel();
	}

	public float[] getValues() {
		return sensorValues;
	}

	/**
	 * getDefaultSensor returns null when the device lacks that type, and the null checks below
	 * turn that into the availability flags.
	 */
	private void setSensors() {
		accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		gyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		light = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		magnetic_field = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		orientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		pressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		proximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		temperatureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);

		setSensorsAvailability(accelerometer != null, gyroscope != null, light != null, magnetic_field != null, orientation != null, pressureSensor != null, proximitySensor != null,
				temperatureSensor != null);

		/* Register the listener for the masked sensors */
		if ((msk & this.MSK_ACCELEROMETER) == this.MSK_ACCELEROMETER) {
			// Every masked sensor uses SENSOR_DELAY_UI and the one shared listener, which tells
			// events apart by sensor type.
			mSensorManager.registerListener(mSensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}

		if ((msk & this.MSK_GYROMETER) == this.MSK_GYROMETER) {
			mSensorManager.registerListener(mSensorEventListener, gyroscope, SensorManager.SENSOR_DELAY_UI);
		}

		if ((msk & this.MSK_LIGHT) == this.MSK_LIGHT) {
			mSensorManager.registerListener(mSensorEventListener, light, SensorManager.SENSOR_DELAY_UI);
		}

		if ((msk & this.MSK_MAGNETIC_FIELD) == this.MSK_MAGNETIC_FIELD) {
			mSensorManager.registerListener(mSensorEventListener, magnetic_field, SensorManager.SENSOR_DELAY_UI);
		}

		if ((msk & this.MSK_ORIENTATION) == this.MSK_ORIENTATION) {
			mSensorManager.registerListener(mSensorEventListener, orientation, SensorManager.SENSOR_DELAY_UI);
		}

		if ((msk & this.MSK_PRESSURE) == this.MSK_PRESSURE) {
			mSensorManager.registerListener(mSensorEventListener, pressureSensor, SensorManager.SENSOR_DELAY_UI);
		}

		if ((msk & this.MSK_PROXIMITY) == this.MSK_PROXIMITY) {
			mSensorManager.registerListener(mSensorEventListener, proximitySensor, SensorManager.SENSOR_DELAY_UI);
		}

		if ((msk & this.MSK_TEMPERATURE) == this.MSK_TEMPERATURE) {
			mSensorManager.registerListener(mSensorEventListener, temperatureSensor, SensorManager.SENSOR_DELAY_UI);
		}

	}

	/**
	 * Prefers the last known GPS fix and falls back to the network one; mLocation stays null if
	 * neither provider has a fix.
	 */
	private void setLocation() {
		mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (mLocation == null) {
			mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	/* Set our location listener */
	private void setMyLocationListener() {
		// Each update copies six values into the public fields; speed, bearing and accuracy are
		// floats widened to double.
		mLocationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				// get current position
				mLocation = location;

				// A null location is still stored in mLocation but leaves the public fields
				// unchanged.
				if (mLocation != null) {
					longitude = mLocation.getLongitude();
					latitude = mLocation.getLatitude();
					altitude = mLocation.getAltitude();
					gpsSpeed = mLocation.getSpeed();
					gpsBearing = mLocation.getBearing();
					gpsAccu = mLocation.getAccuracy();
				}
			}

			public void onProviderDisabled(String provider) {

			}

			public void onProviderEnabled(String provider) {

			}

			public void onStatusChanged(String provider, int status, Bundle extras) {

			}
		};
	}

	/* Set our sensors listener */
	private void setMySensorEventListener() {
		mSensorEventListener = new SensorEventListener() {

			public void onAccuracyChanged(Sensor sensor, int accuracy) {

				// Only the accuracy field for the matching type is updated, and any other type
				// falls to default and is ignored.
				switch (sensor.getType()) {
					case Sensor.TYPE_ACCELEROMETER:
						accAccuracy = accuracy;
						break;
					case Sensor.TYPE_MAGNETIC_FIELD:
						magneticFieldAccu = accuracy;
						break;
					case Sensor.TYPE_ORIENTATION:
						orientationAccuracy = accuracy;
						break;
					case Sensor.TYPE_GYROSCOPE:
						gyrAccuracy = accuracy;
						break;
					case Sensor.TYPE_LIGHT:
						lightAccu = accuracy;
						break;
					case Sensor.TYPE_PRESSURE:
						pressureAccu = accuracy;
						break;
					case Sensor.TYPE_TEMPERATURE:
						temperatureAccu = accuracy;
						break;
					case Sensor.TYPE_PROXIMITY:
						proximityAccu = accuracy;
						break;
					default:
						break;
				}
			}

			public void onSensorChanged(SensorEvent sensorEvent) {

				switch (sensorEvent.sensor.getType()) {
					case Sensor.TYPE_ACCELEROMETER:
						// The x, y and z entries of the event go to the lateral, longitudinal and
						// vertical fields.
						accLateral = sensorEvent.values[SensorManager.DATA_X];
						accLongitudinal = sensorEvent.values[SensorManager.DATA_Y];
						accVertical = sensorEvent.values[SensorManager.DATA_Z];
						// Event accuracy overwrites any value stored by onAccuracyChanged, so the
						// latest of the two is kept.
						accAccuracy = sensorEvent.accuracy;
						break;

					case Sensor.TYPE_MAGNETIC_FIELD:
						magneticFieldLateral = sensorEvent.values[SensorManager.DATA_X];
						magneticFieldLongitudinal = sensorEvent.values[SensorManager.DATA_Y];
						magneticFieldVertical = sensorEvent.values[SensorManager.DATA_Z];
						magneticFieldAccu = sensorEvent.accuracy;
						break;

					case Sensor.TYPE_ORIENTATION:
						orientationAzimuth = sensorEvent.values[SensorManager.DATA_X];
						// Y is pitch and Z is roll; the log writes roll before pitch, as its
						// header names them.
						orientationPitch = sensorEvent.values[SensorManager.DATA_Y];
						orientationRoll = sensorEvent.values[SensorManager.DATA_Z];
						orientationAccuracy = sensorEvent.accuracy;
						break;
					case Sensor.TYPE_GYROSCOPE:
						gyrAzimuth = sensorEvent.values[SensorManager.DATA_X];
						gyrPitch = sensorEvent.values[SensorManager.DATA_Y];
						gyrRoll = sensorEvent.values[SensorManager.DATA_Z];
						gyrAccuracy = sensorEvent.accuracy;
						break;
					case Sensor.TYPE_LIGHT:
						// Light, pressure, temperature and proximity each provide one value, read
						// from index 0.
						lightIllumination = sensorEvent.values[0];
						lightAccu = sensorEvent.accuracy;
						break;
					case Sensor.TYPE_PRESSURE:
						pressure = sensorEvent.values[0];
						pressureAccu = sensorEvent.accuracy;
						break;
					case Sensor.TYPE_TEMPERATURE:
						temperature = sensorEvent.values[0];
						temperatureAccu = sensorEvent.accuracy;
						break;
					case Sensor.TYPE_PROXIMITY:
						proximity = sensorEvent.values[0];
						proximityAccu = sensorEvent.accuracy;
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * PzSensorTrace reads the mask for each row, while startLog reads it once for the header, so
	 * rows and header match only while the mask stays the same.
	 */
	public int getMask() {
		return (this.msk);
	}

	/**
	 * setSensors calls this with the result of each getDefaultSensor null check, in the same
	 * parameter order, and the new values replace the static flags for all instances.
	 */
	public void setSensorsAvailability(boolean _hasAccelerometre, boolean _hasGyroscope, boolean _hasLight, boolean _hasMagneticField, boolean _hasOrientation, boolean _hasPressure,
			boolean _hasProximyty, boolean _hasTemperature) {
		hasAccelerometer = _hasAccelerometre;
		hasGyroscope = _hasGyroscope;
		hasLight = _hasLight;
		hasMagneticField = _hasMagneticField;
		hasOrientation = _hasOrientation;
		hasPressure = _hasPressure;
		hasProximyty = _hasProximyty;
		hasTemperature = _hasTemperature;
	}
	
	/**
	 * These getters return the flags from the last setSensorsAvailability call, and all of them
	 * are false before any startSensors.
	 */
	public boolean hasAccelerometer() {
		return hasAccelerometer;
	}

	public boolean hasGyroscope() {
		return hasGyroscope;
	}

	public boolean hasLight() {
		return hasLight;
	}

	public boolean hasMagneticFiled() {
		return hasMagneticField;
	}

	public boolean hasOrientation() {
		return hasOrientation;
	}

	public boolean hasPressure() {
		return hasPressure;
	}

	public boolean hasProximyty() {
		return hasProximyty;
	}

	public boolean hasTemperature() {
		return hasTemperature;
	}

	/**
	 * true once any instance has requested location updates.
	 */
	public boolean hasLocation() {
		return hasLocation;
	}
}
