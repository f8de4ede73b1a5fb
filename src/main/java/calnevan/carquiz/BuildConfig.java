package calnevan.carquiz;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
