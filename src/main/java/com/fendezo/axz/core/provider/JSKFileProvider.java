/*
 * Subclasses the androidx FileProvider and adds nothing, so all behaviour is inherited.
 */
package com.fendezo.axz.core.provider;

import androidx.core.content.FileProvider;

public class JSKFileProvider extends FileProvider{
}
