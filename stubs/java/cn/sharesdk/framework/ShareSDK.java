/*
 * Stand-in for ShareSDK (social platforms): hands out a stand-in Platform by name.
 */
package cn.sharesdk.framework;

public class ShareSDK {
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
