package com.seltevik.mixdj_mono_Hip_Hop_Party.testing;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabActivity shadow, so the real TabHost of the layout is used. */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowRealActivityGroup {
}
