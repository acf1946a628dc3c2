/*
 * An empty FileProvider subclass that inherits all of its behavior unchanged.
 */
package com.mivorio.dev795507.app1021670;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

}
