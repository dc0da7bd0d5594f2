package com.seltevik.mixdj_mono_Hip_Hop_Party.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabSpec shadow. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
