package com.zentenix;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * appcompat 23's TintResources hands the drawable inflater the system class loader, which under
 * Robolectric cannot see the framework's drawables; this shadow gives it the framework's own loader.
 */
@Implements(value = DrawableInflater.class, isInAndroidSdk = false)
public class ShadowDrawableInflater {

	@RealObject
	private DrawableInflater realInflater;

	@Implementation
	protected void __constructor__(Resources res, ClassLoader classLoader) {
		// The passed loader is ignored: the real constructor runs on the object being built, with
		// the loader that loaded DrawableInflater.
		Shadow.invokeConstructor(DrawableInflater.class, realInflater, ClassParameter.from(Resources.class, res),
			ClassParameter.from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
	}
}
