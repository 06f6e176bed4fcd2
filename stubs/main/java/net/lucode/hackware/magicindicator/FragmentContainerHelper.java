package net.lucode.hackware.magicindicator;

/**
 * STAND-IN for MagicIndicator (net.lucode.hackware.magicindicator), not the library itself. In
 * the library this drives indicators for fragments switched without a pager; the callers here
 * only create one and never attach an indicator, so it holds nothing.
 */
public class FragmentContainerHelper {
}
