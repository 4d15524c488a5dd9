/*
 * Empty FileProvider subclass; all its behavior comes from the AndroidX base class.
 */
package com.TelnoNix;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
