package com.cydario.share;

import androidx.core.content.FileProvider;

/**
 * Serves the images handed to WeChat (paths in xml/provider_paths). A class of its own, so that its
 * manifest entry stands beside the app's FileProvider.
 */
public class WXShareFileProvider extends FileProvider {
}
