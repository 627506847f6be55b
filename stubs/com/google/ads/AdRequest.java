// Stands in for the ad service: a plain placeholder that requests nothing.
package com.google.ads;

/** An empty request; nothing is ever sent. */
public final class AdRequest {
}
