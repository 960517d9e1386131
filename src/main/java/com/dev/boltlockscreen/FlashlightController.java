/*
 * Switches the camera flash between torch and off with the legacy android.hardware.Camera API.
 * toggleFlash records the requested state at once and then runs an AsyncTask. The on task opens
 * the camera and starts preview on a background thread, then sets torch mode in onPostExecute. The
 * off task sets flash mode off and releases the camera in onPostExecute. Both tasks share the
 * camera and its cached Parameters, which are usable only between a successful open and
 * releaseCamera.
 */
package com.dev.boltlockscreen;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;

public class FlashlightController {
	private Camera camera;
	private Camera.Parameters cameraParams;
	private boolean flashOn = false;

	/**
	 * If opening fails, camera stays null and the torch calls do nothing; the torch-on task then
	 * turns the flag back off.
	 */
	private void startCamera() {
		// The camera opens only once, so a second on request reuses the open camera and its
		// parameters.
		if (camera == null)
			try {
				camera = Camera.open();
				cameraParams = camera.getParameters();
				camera.startPreview();
			} catch (RuntimeException e) {
			}
	}

	public void setFlashOn(boolean f) {
		flashOn = f;
	}

	public boolean isFlashOn() {
		return flashOn;
	}

	public void releaseCamera() {
		if (camera != null) {
			try {
				camera.stopPreview();
			} catch (Exception e) {
			}
			camera.release();
			// Cleared so that the next startCamera opens the camera again.
			camera = null;
		}
	}

	public void toggleFlash(boolean on) {
		if (on) {
			setFlashOn(true);
			(new FlashlightController.FlashOnTask()).execute(new Void[0]);
		} else {
			setFlashOn(false);
			(new FlashlightController.FlashOffTask()).execute(new Void[0]);
		}

	}

	public void turnOffFlash() {
		if (camera != null && cameraParams != null) {
			cameraParams.setFlashMode("off");
			camera.setParameters(cameraParams);
		}
	}

	public void turnOnTorch() {
		if (camera != null && cameraParams != null) {
			cameraParams.setFlashMode("torch");
			camera.setParameters(cameraParams);
		}
	}

	private class FlashOnTask extends AsyncTask {

		protected Void runInBackground(Void... params) {
			Log.d("TEST", "Task ON Flashlight");
			startCamera();
			return null;
		}

		protected void onTorchOnDone(Void result) {
			super.onPostExecute(result);
			if (camera == null)
				setFlashOn(false);
			turnOnTorch();
		}

		/**
		 * These raw AsyncTask overrides forward to the typed helpers, casting the parameter array
		 * and the result.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return runInBackground((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onTorchOnDone((Void) result);
		}
	}

	private class FlashOffTask extends AsyncTask {

		protected Void runInBackground(Void... params) {
			Log.d("TEST", "Task OFF Flashlight");
			return null;
		}

		protected void onTorchOffDone(Void result) {
			super.onPostExecute(result);
			turnOffFlash();
			releaseCamera();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return runInBackground((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onTorchOffDone((Void) result);
		}
	}
}
