/*
 * Stand-in for the Tencent QQ SDK's error (social platform).
 */
package com.tencent.tauth;

public class UiError {
}
