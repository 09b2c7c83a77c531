package com.bumptech.glide;

/**
 * Stand-in for Glide's builder (not the real library): g is the decode format.
 */
public class f_2 {
    public com.bumptech.glide.load.a_2 g;
}
