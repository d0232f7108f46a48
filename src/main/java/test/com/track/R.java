package test.com.track;

public final class R {
    private R() {}
}
