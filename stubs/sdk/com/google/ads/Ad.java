// Stand-in for the ad SDK (no ad server here): an ad the listener is told about.
package com.google.ads;

public interface Ad {
}
