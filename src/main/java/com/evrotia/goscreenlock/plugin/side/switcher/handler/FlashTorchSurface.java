/*
 * Lights the camera flash as a torch by opening the camera, setting torch mode and running a
 * preview onto this view's surface. Stopping turns the flash off and releases the camera.
 * TouchService.sIsFlashlightOpen is set true only after the preview starts, and false on every
 * stop.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evrotia.goscreenlock.plugin.side.TouchService;

/**
 * The 1x1 surface that the camera previews on while its flash is lit as a torch.
 */
@SuppressWarnings("deprecation")
public class FlashTorchSurface extends SurfaceView {
	/**
	 * Set while this view holds the camera; a non-null value stops startFlashTorch from opening it
	 * a second time.
	 */
	private Camera mCamera;

	public FlashTorchSurface(Context context) {
		super(context);
	}

	public void startFlashTorch() {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			Camera.Parameters params = mCamera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(params);
			SurfaceHolder holder = getHolder();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			TouchService.sIsFlashlightOpen = true;
		} catch (Exception e) {
			e.printStackTrace();
			// A failure at any step goes through stopFlashTorch, so a camera that was already
			// opened is released and the flag is reset.
			stopFlashTorch();
		}
	}

	public void stopFlashTorch() {
		if (mCamera != null) {
			try {
				Camera.Parameters params = mCamera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(params);
				mCamera.stopPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Released outside the try, so the camera is given back even when turning the flash
			// off throws.
			mCamera.release();
			mCamera = null;
		}
		TouchService.sIsFlashlightOpen = false;
	}
}
