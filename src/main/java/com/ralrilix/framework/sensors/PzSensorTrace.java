/*
 * TimerTask that appends one pipe-separated row of sensor readings to the log file each time it
 * runs. run stamps the current time, then toString reads the manager's mask and public fields and
 * builds the row in the same column order as the header that PzSensorManager.startLog writes. The
 * task only reads the manager and never changes it.
 */
package com.ralrilix.framework.sensors;

import android.text.format.DateFormat;

import com.ralrilix.framework.utils.PzFile;
import com.ralrilix.framework.utils.PzLog;

import java.util.Date;
import java.util.TimerTask;

public class PzSensorTrace extends TimerTask {

	private PzSensorManager myPZSensorManager;
	private String fileName;
	/**
	 * Set by run just before toString, which puts it first in the row; if toString is called
	 * before any run, StringBuilder appends the text null.
	 */
	private CharSequence time;

	public PzSensorTrace(PzSensorManager sensorManager, String fileName) {
		this.myPZSensorManager = sensorManager;
		this.fileName = fileName;
	}

	@Override
	public void run() {

		// Timestamp is taken per row with a 24-hour clock.
		time = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());
		// startLog passes in the same file name that received the header, so the rows land under
		// it.
		PzFile.appendToFile(fileName, toString(myPZSensorManager));

	}

	/**
	 * The parameter hides the field of the same name; run passes that field, so both point to the
	 * same manager there.
	 */
	public String toString(PzSensorManager myPZSensorManager) {
		StringBuilder strBuild = new StringBuilder();
		// The mask is read once, so every check below uses the same value for this row.
		int msk = myPZSensorManager.getMask();

		// Each masked group adds its own leading pipe, so with only MSK_LIGHT set a row holds
		// three fields, the time, the illumination and its accuracy, matching the three-column
		// header.
		strBuild.append(time);
		
		if ((msk & PzSensorManager.MSK_ACCELEROMETER) == PzSensorManager.MSK_ACCELEROMETER) {
			strBuild.append("|").append(myPZSensorManager.accLateral).append("|")
				.append(myPZSensorManager.accLongitudinal).append("|")
				.append(myPZSensorManager.accVertical).append("|")
				.append(myPZSensorManager.accAccuracy);
		}

		if ((msk & PzSensorManager.MSK_GYROMETER) == PzSensorManager.MSK_GYROMETER) {
			strBuild.append("|").append(myPZSensorManager.gyrAzimuth).append("|")
				.append(myPZSensorManager.gyrPitch).append("|")
				.append(myPZSensorManager.gyrRoll).append("|")
				.append(myPZSensorManager.gyrAccuracy);
		}

		if ((msk & PzSensorManager.MSK_LIGHT) == PzSensorManager.MSK_LIGHT) {
			strBuild.append("|").append(myPZSensorManager.lightIllumination).append("|")
				.append(myPZSensorManager.lightAccu);
		}

		if ((msk & PzSensorManager.MSK_MAGNETIC_FIELD) == PzSensorManager.MSK_MAGNETIC_FIELD) {
			strBuild.append("|").append(myPZSensorManager.magneticFieldLateral).append("|")
				.append(myPZSensorManager.magneticFieldLongitudinal).append("|")
				.append(myPZSensorManager.magneticFieldVertical).append("|")
				.append(myPZSensorManager.magneticFieldAccu);
		}

		if ((msk & PzSensorManager.MSK_ORIENTATION) == PzSensorManager.MSK_ORIENTATION) {
			strBuild.append("|").append(myPZSensorManager.orientationAzimuth).append("|")
				.append(myPZSensorManager.orientationRoll).append("|")
				.append(myPZSensorManager.orientationPitch).append("|")
				.append(myPZSensorManager.orientationAccuracy);
		}

		if ((msk & PzSensorManager.MSK_PRESSURE) == PzSensorManager.MSK_PRESSURE) {
			strBuild.append("|").append(myPZSensorManager.pressure).append("|")
				.append(myPZSensorManager.pressureAccu);
		}

		if ((msk & PzSensorManager.MSK_PROXIMITY) == PzSensorManager.MSK_PROXIMITY) {
			strBuild.append("|").append(myPZSensorManager.proximity).append("|")
				.append(myPZSensorManager.proximityAccu);
		}

		if ((msk & PzSensorManager.MSK_TEMPERATURE) == PzSensorManager.MSK_TEMPERATURE) {
			strBuild.append("|").append(myPZSensorManager.temperature).append("|")
				.append(myPZSensorManager.temperatureAccu);
		}

		if ((msk & PzSensorManager.MSK_LOCATION) == PzSensorManager.MSK_LOCATION) {
			strBuild.append("|").append(myPZSensorManager.longitude).append("|")
				.append(myPZSensorManager.latitude).append("|")
				.append(myPZSensorManager.altitude).append("|")
				.append(myPZSensorManager.gpsBearing).append("|")
				.append(myPZSensorManager.gpsSpeed).append("|")
				.append(myPZSensorManager.gpsAccu);
		}

		// Each row also goes to PzLog.e before it is returned for the file.
		PzLog.e(strBuild.toString());
		return strBuild.toString();

	}

}
