package com.belvivia.mechanic_base.utils;

/**
 * Holder type the work-order screen keeps a field of for its dialogs; the screen declares the
 * field but shows its dialogs through their own classes, so this type needs no members.
 */
public class X3BaseDialogUtil {
}
