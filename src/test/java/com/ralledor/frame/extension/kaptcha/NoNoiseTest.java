/*
 * Configures kaptcha with NoNoise as its obscurificator. Distortion must hand back the very image
 * object it was given, so nothing is drawn over the rendered word.
 */
package com.ralledor.frame.extension.kaptcha;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.code.kaptcha.util.Config;

import java.awt.image.BufferedImage;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The captcha engine: kaptcha configured with NoNoise draws its image undistorted.
 */
public class NoNoiseTest {

	@Test
	public void kaptchaDrawsThroughNoNoise() {
		Properties properties = new Properties();
		properties.setProperty("kaptcha.obscurificator.impl", NoNoise.class.getName());
		Config config = new Config(properties);
		// Renders the word at 120 by 40 pixels with kaptcha's configured word renderer.
		BufferedImage drawn = config.getWordRendererImpl().renderWord("abcd", 120, 40);
		assertSame(drawn, config.getObscurificatorImpl().getDistortedImage(drawn));
	}
}
