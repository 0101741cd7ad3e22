package cn.melvirio.yuanwanggou;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name for JPush messages, prefixed with the app package.
     */
    public static final String JPUSH_MESSAGE="cn.melvirio.yuanwanggou.permission.JPUSH_MESSAGE";
  }
}
