package talteDex.sample;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.beidouin.iBeidou";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.05";
  public static final int VERSION_CODE = 24092901;
}
