/*
 * Empty FileProvider subclass; all its behaviour comes from androidx FileProvider.
 */
package com.welnedor.utils;

import androidx.core.content.FileProvider;

public class SuFileProvider extends FileProvider {
}
