package com.ralledor.frame.extension.kaptcha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.code.kaptcha.impl.DefaultKaptcha;
import com.google.code.kaptcha.util.Config;

import java.awt.image.BufferedImage;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Job 23: kaptcha configured with NoNoise draws its image undistorted.
 */
public class NoNoiseTest {

	@Test
	public void kaptchaDrawsThroughNoNoise() {
		Properties properties = new Properties();
		properties.setProperty("kaptcha.obscurificator.impl", NoNoise.class.getName());
		properties.setProperty("kaptcha.image.width", "120");
		properties.setProperty("kaptcha.image.height", "40");
		Config config = new Config(properties);
		assertTrue(config.getObscurificatorImpl() instanceof NoNoise);

		DefaultKaptcha kaptcha = new DefaultKaptcha();
		kaptcha.setConfig(config);
		BufferedImage image = kaptcha.createImage("abcd");
		assertEquals(120, image.getWidth());
		assertEquals(40, image.getHeight());

		BufferedImage drawn = config.getWordRendererImpl().renderWord("abcd", 120, 40);
		assertTrue(drawn == new NoNoise().getDistortedImage(drawn));
	}
}
