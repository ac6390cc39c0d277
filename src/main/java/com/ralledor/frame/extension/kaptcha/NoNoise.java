/*
 * Serves as a Kaptcha distortion engine that returns the base image unchanged, adding no
 * distortion.
 */
package com.ralledor.frame.extension.kaptcha;

import com.google.code.kaptcha.GimpyEngine;

import java.awt.image.BufferedImage;

public class NoNoise implements GimpyEngine {
	public BufferedImage getDistortedImage(BufferedImage baseImage) {
		return baseImage;
	}
}
