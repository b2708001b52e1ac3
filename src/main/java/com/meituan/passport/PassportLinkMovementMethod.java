package com.meituan.passport;

import android.text.method.LinkMovementMethod;

/**
 * Opens the links of passport's texts (the agreements of the privacy-policy dialog) on touch.
 */
public class PassportLinkMovementMethod extends LinkMovementMethod {
}
