package top.zibin.luban;

/**
 * STAND-IN for Luban (top.zibin.luban), not the library itself: decides whether a picture is
 * compressed; a picture it refuses is handed back unchanged.
 */
public interface CompressionPredicate {

    boolean apply(String path);
}
