package com.lordeza.radioculture;

/**
 * The splash screen's dialog helper; the splash shows no dialog.
 */
public class AlertDialogManager {
}
