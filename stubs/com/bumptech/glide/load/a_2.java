package com.bumptech.glide.load;

/**
 * Stand-in for Glide's decode formats (not the real library).
 */
public enum a_2 {
    PREFER_ARGB_8888
}
