package com.seltevik.mixdj_mono_Hip_Hop_Party.testing;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake ActivityGroup shadow, so the real LocalActivityManager runs. */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowChildActivity {
}
