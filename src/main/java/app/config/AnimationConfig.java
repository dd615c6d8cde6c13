package app.config;

/**
 * Shared animation setting.
 */
public class AnimationConfig {

	/** Static flag shared across the app */
	public static boolean enabled = false;
}
