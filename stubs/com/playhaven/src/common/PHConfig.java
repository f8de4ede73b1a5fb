// Stand-in for the content service's settings: the keys a request is sent with.
package com.playhaven.src.common;

public class PHConfig {
	public static String token;
	public static String secret;
}
