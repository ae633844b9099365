// Stand-in for Facebook Audience Network's Ad (the served SDK cannot run here).
package com.facebook.ads;

public interface Ad {
}
