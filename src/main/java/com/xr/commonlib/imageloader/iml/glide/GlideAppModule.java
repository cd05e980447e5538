/*
 * Declares the app's Glide module so that Glide generates the ShowGlide request API used here.
 */
package com.xr.commonlib.imageloader.iml.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule(glideName = "ShowGlide")
public class GlideAppModule extends AppGlideModule {
}
